// Stand-in for the DouYin open SDK (com.bytedance.sdk.open), which no registry serves; the names are the short ones the code imports.
// The SDK configuration: the app's client key.
package g.a.a.c.a;

public class c {
    final String clientKey;

    public c(String clientKey) {
        this.clientKey = clientKey;
    }
}
