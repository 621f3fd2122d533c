/*
 * A generic fluent contract for setting image options: each setter and reset returns T so calls
 * can chain. ImageOptions implements it with T as itself and returns this from every method.
 */
package app.image.request;

import android.graphics.drawable.Drawable;

import app.image.listener.ImageLoadListener;

public interface OptionsSetter<T>
{
    T setPlaceholderResId( int placeholderResId );

    T setErrorResId( int errorResId );

    T setDirectLoad( boolean directLoad );

    T setErrorDrawable( Drawable errorDrawable );

    T setCacheEnabled( boolean cacheEnabled );

    T setSkipCache( boolean skipCache );

    T setPlaceholderDrawable( Drawable placeholderDrawable );

    T setAnimate( boolean animate );

    T setListener( ImageLoadListener listener );

    T setPriority(int priority);

    T setTransitionId(int id);

    T reset();
}
