// Stand-in for the outside image-loading library whose entry class the code reaches under the
// obfuscated name com.a.b.t. Written for this project: it keeps the one-letter names the callers
// use and hands the real loading on to Picasso 2.5.2 (com.squareup.picasso).
package com.a.b;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Image loader: {@code t.a(context).a(urlOrResId)[.a(placeholderResId)][.a(transformation)].a(view)}.
 */
public final class t {
    private final Picasso picasso;

    private t(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Returns the loader for the given context. */
    public static t a(Context context) {
        return new t(Picasso.with(context));
    }

    /**
     * Starts a request for a URL. A null, empty or blank URL (a row with no picture) loads
     * nothing and shows only the placeholder; Picasso itself would throw on an empty path.
     */
    public Request a(String url) {
        if (url == null || url.trim().length() == 0) {
            return new Request(picasso.load((String) null));
        }
        return new Request(picasso.load(url));
    }

    /** Starts a request for a drawable or mipmap resource. Resource id 0 loads nothing. */
    public Request a(int resId) {
        if (resId == 0) {
            return new Request(picasso.load((String) null));
        }
        return new Request(picasso.load(resId));
    }

    /** One load request; the options may be given in any order before {@link #a(ImageView)}. */
    public static final class Request {
        private final RequestCreator creator;

        Request(RequestCreator creator) {
            this.creator = creator;
        }

        /** Sets the image shown while loading, and when there is nothing to load. 0 is ignored. */
        public Request a(int placeholderResId) {
            if (placeholderResId != 0) {
                creator.placeholder(placeholderResId);
            }
            return this;
        }

        /** Adds a transformation applied to the loaded bitmap. Null is ignored. */
        public Request a(Transformation transformation) {
            if (transformation != null) {
                creator.transform(transformation);
            }
            return this;
        }

        /** Loads the image into the view (call on the main thread). */
        public void a(ImageView view) {
            creator.into(view);
        }
    }
}
