/*
 * Provides static factories for Glide transition options. Each factory creates a fresh instance
 * and applies one setting, so callers never share a mutable options object. c() turns transitions
 * off. The b overloads set an animation resource id, a view property animator or a transition
 * factory.
 */
package d.f.a;

import androidx.annotation.NonNull;

public final class b_2<TranscodeType> extends com.bumptech.glide.TransitionOptions<b_2<TranscodeType>, TranscodeType> {

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> c() {
        // dontTransition returns the subclass type through the generic self-type of
        // TransitionOptions, so no cast is needed.
        return new b_2<TranscodeType>().dontTransition();
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(int identifier) {
        return new b_2<TranscodeType>().transition(identifier);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull com.bumptech.glide.request.transition.ViewPropertyTransition.Animator transitionOption) {
        return new b_2<TranscodeType>().transition(transitionOption);
    }

    @NonNull
    public static <TranscodeType> b_2<TranscodeType> b(@NonNull com.bumptech.glide.request.transition.TransitionFactory<? super TranscodeType> transitionFactory) {
        return new b_2<TranscodeType>().transition(transitionFactory);
    }
}
