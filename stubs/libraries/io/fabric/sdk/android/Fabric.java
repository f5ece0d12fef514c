// Stand-in for Fabric's entry point: keeps the first Fabric passed to with() and nothing more.
// It starts no kit, collects nothing and sends nothing anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (instance == null) {
            instance = fabric;
        }
        return instance;
    }

    /** Accepts and drops the context, kits and debug flag: there is nothing to set up. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder kits(Kit... kits) {
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric();
        }
    }
}
