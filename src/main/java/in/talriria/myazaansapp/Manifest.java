/*
 * Holds the app's custom permission name as a string constant.
 */
package in.talriria.myazaansapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="in.talriria.myazaansapp.permission.C2D_MESSAGE";
  }
}
