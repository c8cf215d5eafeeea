/*
 * Single host activity whose content is one fragment, picked from an integer type extra: the login
 * screen, a web page or the photo preview. The static open methods build the intent and its
 * extras, and onCreate reads them back into the fragment's arguments, but only on first creation.
 * Key presses and back go to the hosted fragment first. Event 1102 from the event bus sends the
 * user to login unless the login screen is already shown.
 */
package com.sytatia.tsd.xl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.base.BaseActivity;
import com.sytatia.tsd.xl.base.BaseEvent;
import com.sytatia.tsd.xl.data.js.PhotoData;
import com.sytatia.tsd.xl.fragments.LoginFragment;
import com.sytatia.tsd.xl.fragments.PhotoPreviewFragment;
import com.sytatia.tsd.xl.fragments.WebFragment;
import com.sytatia.tsd.xl.hybrid.FragmentKeyDown;
import com.sytatia.tsd.xl.startforresult.InlineActivityResult;
import com.sytatia.tsd.xl.startforresult.callbacks.ActivityResultListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one fragment, chosen by how it was started: the login screen, a web page or the photo
 * preview.
 */
public class ContainerActivity extends BaseActivity {
    /**
     * Intent extra that holds one of the TYPE_ values; createFragment treats a missing or unknown
     * value as the web page.
     */
    private static final String TYPE = "type";
    private static final int TYPE_LOGIN = 1;
    private static final int TYPE_WEB = 2;
    private static final int TYPE_PHOTO_PREVIEW = 3;

    public static void openLogin(Context context) {
        context.startActivity(intent(context, TYPE_LOGIN));
    }

    /**
     * A plain page: title bar with back and close, no nav-more menu.
     */
    public static void openWeb(Context context, String url) {
        openWeb(context, url, "", false);
    }

    public static void openWeb(Context context, String url, String arg, boolean hasNavMore) {
        context.startActivity(webIntent(context, url, arg, hasNavMore));
    }

    /**
     * A page with the nav-more menu whose closing is told to listener.
     */
    public static void openWebForResult(Context context, String url, String arg, String popCallback, ActivityResultListener listener) {
        Intent intent = webIntent(context, url, arg, true).putExtra("popCallback", popCallback);
        // The context must be a FragmentActivity or this cast throws; the result comes back
        // through a headless fragment added to that activity.
        new InlineActivityResult((FragmentActivity) context).startForResult(intent, listener);
    }

    public static void openPhotoPreview(Context context, List<PhotoData> list, int current) {
        // The list is copied into an ArrayList so it goes in as a Serializable extra; a null list
        // becomes an empty one.
        Intent intent = intent(context, TYPE_PHOTO_PREVIEW)
                .putExtra("list", list == null ? new ArrayList<PhotoData>() : new ArrayList<>(list))
                .putExtra("current", current);
        context.startActivity(intent);
    }

    private static Intent webIntent(Context context, String url, String arg, boolean hasNavMore) {
        return intent(context, TYPE_WEB).putExtra("url", url).putExtra("pushArgs", arg).putExtra("hasNavMore", hasNavMore);
    }

    private static Intent intent(Context context, int type) {
        Intent intent = new Intent(context, ContainerActivity.class).putExtra(TYPE, type);
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager has already restored the fragment, so adding another
        // would stack a second one in the container.
        if (savedInstanceState != null) return;
        Fragment fragment = createFragment(getIntent());
        // commitNow adds the fragment at once, so current() finds it as soon as onCreate returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
    }

    private Fragment createFragment(Intent intent) {
        Bundle args = new Bundle();
        Fragment fragment;
        switch (intent.getIntExtra(TYPE, TYPE_WEB)) {
            case TYPE_LOGIN:
                fragment = new LoginFragment();
                break;
            case TYPE_PHOTO_PREVIEW:
                fragment = new PhotoPreviewFragment();
                args.putSerializable("list", intent.getSerializableExtra("list"));
                args.putInt("current", intent.getIntExtra("current", 0));
                break;
            default:
                fragment = new WebFragment();
                args.putString("url", intent.getStringExtra("url"));
                // Pages opened here are never marked as home tab pages.
                args.putBoolean("isHome", false);
                args.putString("pushArgs", intent.getStringExtra("pushArgs"));
                args.putBoolean("hasNavMore", intent.getBooleanExtra("hasNavMore", false));
                break;
        }
        fragment.setArguments(args);
        return fragment;
    }

    private Fragment current() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment fragment = current();
        // The fragment gets the key first; the activity's default handling runs only when the
        // fragment declines it.
        if (fragment instanceof FragmentKeyDown && ((FragmentKeyDown) fragment).onFragmentKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = current();
        // A web fragment decides what back does, and super.onBackPressed is then not called here.
        if (fragment instanceof WebFragment) {
            ((WebFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // The login check keeps a login page from reopening itself through toLogin.
        if (event.getEvent() == 1102 && !(current() instanceof LoginFragment)) HomeActivity.toLogin(this);
    }
}
