/*
 * Holds one Gson and one TypeTokenFactory in static fields shared by every subclass instance; the
 * constructor replaces both, while ensureInitialized recreates only whichever one is null.
 */
package com.dralelia.control.gsonparse.types;

import com.google.gson.Gson;

public abstract class JsonHelperBase {
    static Gson gson;
    static TypeTokenFactory typeResolver;

    public JsonHelperBase() {
        this.typeResolver = new TypeTokenFactory();
        this.gson = new Gson();

    }

    void ensureInitialized() {
        if (!isResolverReady())
            typeResolver = new TypeTokenFactory();
        if (this.gson == null)
            this.gson = new Gson();
    }


    boolean isResolverReady() {
        return (typeResolver != null);
    }
}
