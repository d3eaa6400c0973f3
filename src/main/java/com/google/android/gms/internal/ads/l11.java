/*
 * Provider whose zzb asks the wrapped d84 for a g61 and returns a new k11 built from it on every
 * call.
 */
package com.google.android.gms.internal.ads;

public final class l11 implements q74 {

    private final d84 a;

    public l11(d84 providerB) {
        this.a = providerB;
    }



    @Override
    public final Object zzb() {
        g61 ConfigHolder = (g61) this.a.zzb();
        return new k11(ConfigHolder);
    }
}
