// Stand-in for Umeng one-key login (com.umeng.umverify), which no registry serves: the look of the
// authorisation page (the stand-in shows no such page).
package com.umeng.umverify.view;

public class UMAuthUIConfig {
    UMAuthUIConfig() {
    }

    public static class Builder {
        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
