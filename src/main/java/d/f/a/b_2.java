package d.f.a;

import b.b.h0;

public final class b_2<TranscodeType> extends m<b_2<TranscodeType>, TranscodeType> {

    @h0
    public static <TranscodeType> b_2<TranscodeType> c() {
        return new b_2<TranscodeType>().a();
    }

    @h0
    public static <TranscodeType> b_2<TranscodeType> b(int identifier) {
        return new b_2<TranscodeType>().a(identifier);
    }

    @h0
    public static <TranscodeType> b_2<TranscodeType> b(@h0 d.f.a.u.m.j_2.a_2 transitionOption) {
        return new b_2<TranscodeType>().a(transitionOption);
    }

    @h0
    public static <TranscodeType> b_2<TranscodeType> b(@h0 d.f.a.u.m.g_2<? super TranscodeType> transitionFactory) {
        return new b_2<TranscodeType>().a(transitionFactory);
    }
}
