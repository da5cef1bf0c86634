/*
 * Holds the app's shared constants: a debug flag, a display limit and three string-backed enums
 * for acquisition results, update kinds and actions. Each enum keeps a mixed-case key and exposes
 * it lower-cased through getString; Action also maps text back to a constant.
 */
package fr.synonia.nrj.gear;

public class SGearConstants {
    /**
     * Compares two fixed, different literals, so the flag is false.
     */
    public static final boolean DEBUG = "release".equalsIgnoreCase("debug");
    
    public static final int MAX_TO_DISPLAY = 25;
    
    public enum ACQ {
        Success("success"),
        Failure("failure"),
        BadRequest("bad Request"),
        Timeout("timeout"),
        EmptyData("Empty data");
        
        private final String type;
        
        private ACQ(String type) {
            this.type = type;
        }
        
        /**
         * Lower-cases the stored key, e.g. BadRequest gives "bad request" and Success gives
         * "success".
         */
        public String getString() {
            return type.toLowerCase();
        }
    }
    
    public enum Update {
        WebRadios("webRadios"),
        Playlist("playlist"),
        Player("player");
        
        private final String type;
        
        private Update(String type) {
            this.type = type;
        }
        
        public String getString() {
            return type.toLowerCase();
        }
    }
    
    public enum Action {
        Unknown("unknown"),
        GetWebRadios("getWebRadios"),
        PlayRadio("playRadio"),
        StopRadio("stopRadio"),
        GetVolume("getVolume"),
        VolumeUp("volumeUp"),
        VolumeDown("volumeDown"),
        Update("update");
        
        private final String type;
        
        private Action(String type) {
            this.type = type;
        }
        
        /**
         * GetWebRadios yields "getwebradios"; fromString still matches this because it compares
         * ignoring case.
         */
        public String getString() {
            return type.toLowerCase();
        }
        
        /**
         * Scans the constants in declaration order and returns the first key equal to text
         * ignoring case. Returns null, not Unknown, for unmatched text, including null input.
         */
        public static Action fromString(String text) {
            for (Action a : Action.values()) {
                if (a.type.equalsIgnoreCase(text)) {
                    return a;
                }
            }
            return null;
        }
    }
}
