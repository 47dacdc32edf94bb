package androidx.constraintlayout.helper.widget;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.mibevan.truyencv.R;
import com.mibevan.truyencv.reader.core.engine.image.ImageFetcher;
import com.mibevan.truyencv.reader.core.utils.SystemBarHelper;
import com.mibevan.truyencv.reader.core.views.ReadActivity;
import com.mibevan.truyencv.ui.bookshelf.BookshelfFragment;
import com.mibevan.truyencv.ui.bookshelf.BookshelfInterstitialLoadCallback;

/**
 * One Runnable for several owners; kind picks what run does and owner is cast to the type that
 * kind expects.
 */
public final class MainThreadRunnable implements Runnable {

    public final Object owner;
    public final int kind;

    public MainThreadRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                // An image fetch failed: ImageFetcher.onFailed posts this to the main looper for
                // each request of the failed key. The listener gets no cause, only the exception
                // type its interface names.
                ImageFetcher.Request request = (ImageFetcher.Request) owner;
                if (request.listener != null) {
                    request.listener.onError(new NullPointerException());
                }
                return;
            }
            case 7: {
                // The reader's delayed re-hide of the system bars after they showed without a menu.
                ReadActivity activity = (ReadActivity) owner;
                SystemBarHelper.setImmersiveMode(activity.getWindow());
                SystemBarHelper.setLightSystemBarsForActivity(activity, activity.lightStatusBar);
                return;
            }
            case 8: {
                // The bookshelf's interstitial load, posted 3 s after its view is created. The
                // callback keeps the fragment's interstitialAd in step with the result; a fragment
                // no longer attached by then loads nothing.
                BookshelfFragment fragment = (BookshelfFragment) owner;
                Context context = fragment.getContext();
                if (context != null) {
                    InterstitialAd.load(context, context.getString(R.string.shell_bookshelf_interstitial_unit),
                            new AdRequest.Builder().build(), new BookshelfInterstitialLoadCallback(fragment));
                }
                return;
            }
            default:
                return;
        }
    }
}
