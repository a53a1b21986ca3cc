/*
 * Stand-in for the Aptiv multi-display SDK's data types (aptiv.multidisplay.MultiDisplayDataType),
 * which no registry serves. Own code with the members the app calls.
 */
package aptiv.multidisplay;

public final class MultiDisplayDataType {

    private MultiDisplayDataType() {
    }

    /** A request to the instrument cluster to change one of its settings. */
    public static class TFClusterSettingRequest {
        private final int sequenceNO;
        private final int functionID;
        private final int value;

        public TFClusterSettingRequest(int sequenceNO, int functionID, int value) {
            this.sequenceNO = sequenceNO;
            this.functionID = functionID;
            this.value = value;
        }

        public int getSequenceNO() {
            return sequenceNO;
        }

        public int getFunctionID() {
            return functionID;
        }

        public int getValue() {
            return value;
        }
    }

    /** The cluster's answer to a setting request. */
    public static class TFClusterSetting {
        private final int sequenceNO;
        private final int result;

        public TFClusterSetting(int sequenceNO, int result) {
            this.sequenceNO = sequenceNO;
            this.result = result;
        }

        public int getSequenceNO() {
            return sequenceNO;
        }

        public int getResult() {
            return result;
        }
    }

    /** The cluster's report of a function's current state. */
    public static class TFClusterSettingStatus {
        private final int functionID;
        private final int result;

        public TFClusterSettingStatus(int functionID, int result) {
            this.functionID = functionID;
            this.result = result;
        }

        public int getFunctionID() {
            return functionID;
        }

        public int getResult() {
            return result;
        }
    }
}
