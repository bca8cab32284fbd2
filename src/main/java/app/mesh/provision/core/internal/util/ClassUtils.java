/*
 * Reports whether a class can be loaded by name, turning ClassNotFoundException into false; a
 * class that is found is also initialized.
 */
package app.mesh.provision.core.internal.util;

/**
 * Class lookup on the app's class path.
 */
public class ClassUtils {

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
