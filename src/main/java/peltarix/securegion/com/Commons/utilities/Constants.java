package peltarix.securegion.com.Commons.utilities;

/**
 * Server addresses, user messages and broadcast actions. The addresses point at the server on
 * this machine (the stand-in in stubs/server).
 */
public class Constants {

    public static final String baseAppURL = "http://localhost:8089/api/";
    public static final String baseAppFileURL = "http://localhost:8089/files/";
    public static final String baseImageURL = "http://localhost:8089/image";
    public static final String baseFileURL = "http://localhost:8089/file";
    public static final String socketURL = "ws://localhost:8090/stomp";

    public static final String loginFailed = "Wrong e-mail or password, please try again.";
    public static final String emailExist = "This e-mail is already registered.";
    public static final String apiError = "Something went wrong, please try again later.";

    public static final String INTENT_CHAT = "peltarix.securegion.com.INTENT_CHAT";
    public static final String INTENT_TYPING = "peltarix.securegion.com.INTENT_TYPING";
}
