package app.talvavel.request;

/**
 * The request engine's entry: set up once with the app's environment, it hands out calls.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final RequestBuilder requestBuilder = new RequestBuilder();
    EnvInfoProvider envInfo;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(EnvInfoProvider envInfo) {
        this.envInfo = envInfo;
    }

    public RequestBuilder requestBuilder() {
        return requestBuilder;
    }

    public RequestBuilder.RequestCall newCall(String url) {
        return requestBuilder.newCall(url);
    }
}
