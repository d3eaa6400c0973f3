/*
 * Provider whose zzb builds a new kl1 from three dependencies. The first is cast to h11 and the
 * third to vh1, and each is read through its a method. Only the second is read through zzb.
 */
package com.google.android.gms.internal.ads;

public final class ll1 implements q74 {

    private final d84 a;
    private final d84 b;
    private final d84 c;

    public ll1(d84 first, d84 second, d84 third) {
        this.a = first;
        this.b = second;
        this.c = third;
    }



    @Override
    public final Object zzb() {
        String title = ((h11) this.a).a();
        xg1 config = (xg1) this.b.zzb();
        ch1 channel = ((vh1) this.c).a();
        return new kl1(title, config, channel);
    }
}
