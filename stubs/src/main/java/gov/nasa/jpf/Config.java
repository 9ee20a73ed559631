// Stand-in for the JPF host (served by no registry): its settings, read from a properties file.
package gov.nasa.jpf;

import java.util.Properties;

public class Config extends Properties {

    /**
     * Creates the class that the setting key names, as the host does: with the constructor that
     * takes argTypes, else with the default one. Null when the setting is missing.
     */
    public <T> T getInstance(String key, Class<T> type, Class<?>[] argTypes, Object[] args) {
        String name = getProperty(key);
        if (name == null) {
            return null;
        }
        try {
            Class<? extends T> cls = Class.forName(name.trim()).asSubclass(type);
            try {
                return cls.getConstructor(argTypes).newInstance(args);
            } catch (NoSuchMethodException e) {
                return cls.getConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + key + " = " + name, e);
        }
    }
}
