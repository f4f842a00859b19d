package Helpers;

/**
 * One city of the picker: its display name and its Firestore document id.
 */
public class CityPoJo {

    String name;
    String id;

    public CityPoJo(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
