/*
 * Stand-in for the Aptiv multi-display SDK's property value (aptiv.multidisplay.MultiDisplayPropertyValue),
 * which no registry serves. Own code with the members the app calls.
 */
package aptiv.multidisplay;

public class MultiDisplayPropertyValue {
    private final int propertyId;
    private final Object value;

    public MultiDisplayPropertyValue(int propertyId, Object value) {
        this.propertyId = propertyId;
        this.value = value;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public Object getValue() {
        return value;
    }
}
