// Stand-in for the Paper API: the type of a value kept in a PersistentDataContainer.
package org.bukkit.persistence;

/**
 * A final class here, unlike Paper, where PersistentDataType is an interface.
 */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class);
    public static final PersistentDataType<Float, Float> FLOAT = new PersistentDataType<>(Float.class);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class);

    private final Class<C> complexType;

    private PersistentDataType(Class<C> complexType) {
        this.complexType = complexType;
    }

    public Class<C> getComplexType() {
        return complexType;
    }
}
