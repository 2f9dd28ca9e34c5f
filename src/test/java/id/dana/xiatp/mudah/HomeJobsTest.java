/*
 * Tests the home screen, both product lists, opening a product page, the user-centre routing, the
 * settings cache and logout, and the error toasts. Activities are built with Robolectric, and
 * idle() lets their API requests finish. RecyclerViews are laid out by hand so their rows exist.
 * The intents a click starts are read from the activity shadow and used to build the next screen.
 */
package id.dana.xiatp.mudah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.base.util.HttpUtils;
import app.core.base.util.SessionManager;

import com.id.dana.mudah.tp.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends StandInTest {

    /**
     * idle() lets the home list request return and its result post to the main thread before any
     * assert.
     */
    private MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Without a measure and a layout the RecyclerView creates no holders and
     * findViewHolderForAdapterPosition returns null; 4000 pixels of height keep the wanted rows
     * inside the laid-out area.
     */
    private View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsHeaderAndFirstPageOfProducts() {
        MainActivity home = startHome();
        // MainActivity starts AppService as it is created.
        assertEquals(AppService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        // The count of 21 is the header entry plus 20 products.
        assertEquals(21, home.adapter.getItemCount());
        // Position 1 is the first product because position 0 is the header.
        TextView name = row(home.recyclerView, 1).findViewById(R.id.item_name);
        assertEquals("Kredit Kilat", name.getText().toString());
    }

    private MudahActivity openList(int headerButton) {
        MainActivity home = startHome();
        // The header button starts MudahActivity; building the list from that intent carries its
        // title and type extras.
        row(home.recyclerView, 0).findViewById(headerButton).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        MudahActivity list = Robolectric.buildActivity(MudahActivity.class, intent).setup().get();
        idle();
        return list;
    }

    @Test
    public void productListsComeInTheirOwnOrder() {
        MudahActivity fast = openList(R.id.header_fast);
        // The title extra is the header button's label.
        assertEquals("Fast loans", fast.details_title.getText().toString());
        assertEquals("Pinjaman Hemat", fast.adapter.dataList.get(1).name);
        assertEquals("Uang Segera", fast.adapter.dataList.get(2).name);
        ImageView header = (ImageView) row(fast.recyclerView, 0);
        // The fast list shows the mudah drawable in its header, while the new list below shows
        // produk.
        assertEquals(R.drawable.mudah, shadowOf(header.getDrawable()).getCreatedFromResId());

        MudahActivity fresh = openList(R.id.header_new);
        assertEquals("Kas Keluarga", fresh.adapter.dataList.get(1).name);
        assertEquals("Kredit Kilat", fresh.adapter.dataList.get(2).name);
        header = (ImageView) row(fresh.recyclerView, 0);
        assertEquals(R.drawable.produk, shadowOf(header.getDrawable()).getCreatedFromResId());

        fresh.backButton.performClick();
        assertEquals(true, fresh.isFinishing());
    }

    @Test
    public void rowTapOpensProductPage() {
        MainActivity home = startHome();
        // Position 2 is the second product; the tap's intent carries that row's url and name.
        row(home.recyclerView, 2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.lending.example/product/2.html", intent.getStringExtra("url"));
        assertEquals("Dana Cepat", intent.getStringExtra("title"));
    }

    @Test
    public void userCenterOpensLoginOrSettings() {
        MainActivity home = startHome();
        home.userCenterLayout.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Any non-empty saved user info switches the user centre from login to settings.
        SessionManager.getInstance(home).saveUserInfo("{\"mobile\":\"081234567\"}");
        home.userCenterLayout.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsClearCacheAndLogOut() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).saveUserInfo("{\"mobile\":\"081234567\"}");
        // A 2048-byte file gives 2048 / 1024 = 2.0, shown as "2.0KB"; after the clear the size is
        // 0, shown as "0.0KB".
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.0KB", settings.cacheSizeText.getText().toString());
        settings.cacheLayout.performClick();
        assertFalse(cached.exists());
        assertEquals("0.0KB", settings.cacheSizeText.getText().toString());

        assertEquals(View.VISIBLE, settings.logoutButton.getVisibility());
        // Logging out empties the session and hides the button.
        settings.logoutButton.performClick();
        assertEquals(View.GONE, settings.logoutButton.getVisibility());
        assertEquals("", settings.session.getUserInfo());
    }

    @Test
    public void homeErrorsShowToasts() {
        // Nothing listens on port 1, so the home request fails; the finally block restores the API
        // address for later requests.
        System.setProperty(HttpUtils.API_PROPERTY, "http://127.0.0.1:1");
        MainActivity home;
        try {
            home = startHome();
        } finally {
            System.setProperty(HttpUtils.API_PROPERTY, "http://127.0.0.1:" + api.port());
        }
        assertEquals("net timeout", ShadowToast.getTextOfLatestToast());

        // Calls parseHomeList directly with a non-zero code; the toast shows the code alone,
        // "1001".
        home.parseHomeList("{\"code\":1001,\"msg\":\"busy\",\"data\":null}");
        idle();
        assertEquals("1001", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // With no active network, the home screen shows "Network error" instead of requesting the
        // list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startHome();
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }
}
