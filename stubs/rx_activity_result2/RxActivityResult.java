// Stand-in for rx_activity_result2's RxActivityResult (the library is not served here): keeps the
// calls the app makes. It really starts the intent (or intent sender) for a result through a
// headless fragment added to the activity or to the fragment, and emits the result once, then
// completes.
package rx_activity_result2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class RxActivityResult {
    private static Application application;

    /** Results still awaited, by the key of the headless fragment that started them. */
    private static final Map<String, ObservableEmitter<Result<Object>>> PENDING = new HashMap<>();

    private RxActivityResult() {
    }

    /** Must be called once (Application.onCreate) before any intent is started. */
    public static void register(Application app) {
        application = app;
    }

    public static <T extends Activity> Builder<T> on(T activity) {
        return new Builder<>(activity);
    }

    public static final class Builder<T> {
        private final T ui;

        public Builder(T ui) {
            if (application == null) {
                throw new IllegalStateException("RxActivityResult.register(application) was not called");
            }
            // Unlike rx_activity_result2, which accepts any Activity and starts the request from
            // its own holder activity, this stub needs a FragmentActivity or a Fragment, because
            // it adds a headless fragment to it, and it throws IllegalArgumentException for
            // anything else.
            if (!(ui instanceof FragmentActivity) && !(ui instanceof Fragment)) {
                throw new IllegalArgumentException("Needs a FragmentActivity or a Fragment: " + ui);
            }
            this.ui = ui;
        }

        public Observable<Result<T>> startIntent(Intent intent) {
            Bundle args = new Bundle();
            args.putParcelable(ResultFragment.ARG_INTENT, intent);
            return start(args);
        }

        public Observable<Result<T>> startIntentSender(IntentSender intentSender, Intent fillInIntent,
                                                       int flagsMask, int flagsValues, int extraFlags) {
            Bundle args = new Bundle();
            args.putParcelable(ResultFragment.ARG_SENDER, intentSender);
            args.putParcelable(ResultFragment.ARG_FILL_IN, fillInIntent);
            args.putIntArray(ResultFragment.ARG_FLAGS, new int[]{flagsMask, flagsValues, extraFlags});
            return start(args);
        }

        @SuppressWarnings("unchecked")
        private Observable<Result<T>> start(Bundle args) {
            return Observable.<Result<Object>>create(emitter -> {
                String key = UUID.randomUUID().toString();
                args.putString(ResultFragment.ARG_KEY, key);
                args.putBoolean(ResultFragment.ARG_TARGET_IS_FRAGMENT, ui instanceof Fragment);
                PENDING.put(key, emitter);
                emitter.setCancellable(() -> PENDING.remove(key));
                FragmentManager fm = ui instanceof Fragment
                        ? ((Fragment) ui).getChildFragmentManager()
                        : ((FragmentActivity) ui).getSupportFragmentManager();
                ResultFragment holder = new ResultFragment();
                holder.setArguments(args);
                fm.beginTransaction().add(holder, ResultFragment.TAG + key).commitNowAllowingStateLoss();
            }).subscribeOn(AndroidSchedulers.mainThread()).map(r -> (Result<T>) r);
        }
    }

    /** Headless fragment that starts the request when first created and hands on its result. */
    public static final class ResultFragment extends Fragment {
        static final String TAG = "rx_activity_result2:";
        static final String ARG_KEY = "key";
        static final String ARG_INTENT = "intent";
        static final String ARG_SENDER = "sender";
        static final String ARG_FILL_IN = "fillIn";
        static final String ARG_FLAGS = "flags";
        static final String ARG_TARGET_IS_FRAGMENT = "targetIsFragment";
        private static final int REQUEST_CODE = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated holder already has its request running.
            if (savedInstanceState != null) return;
            Bundle args = requireArguments();
            Intent intent = args.getParcelable(ARG_INTENT);
            try {
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    int[] flags = args.getIntArray(ARG_FLAGS);
                    startIntentSenderForResult(args.getParcelable(ARG_SENDER), REQUEST_CODE,
                            args.getParcelable(ARG_FILL_IN), flags[0], flags[1], flags[2], null);
                }
            } catch (Exception e) {
                ObservableEmitter<Result<Object>> emitter = PENDING.remove(args.getString(ARG_KEY));
                removeSelf();
                if (emitter != null) emitter.tryOnError(e);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) return;
            Bundle args = requireArguments();
            ObservableEmitter<Result<Object>> emitter = PENDING.remove(args.getString(ARG_KEY));
            Object target = args.getBoolean(ARG_TARGET_IS_FRAGMENT) ? getParentFragment() : getActivity();
            removeSelf();
            if (emitter != null && !emitter.isDisposed()) {
                emitter.onNext(new Result<>(target, resultCode, data));
                emitter.onComplete();
            }
        }

        private void removeSelf() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) fm.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
