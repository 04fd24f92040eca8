package com.garsano.yigongchezhu.section.home.car;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garsano.yigongchezhu.R;
import com.garsano.yigongchezhu.TestServer;
import com.garsano.yigongchezhu.section.Constant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.AppServer;
import stubserver.ResourceRoutes;

/** Test support of the resource screens: the signed-in user in Tianhe, what others publish, lists. */
public abstract class ResKit extends TestServer {
    /** Where the signed-in user stands (the location stand-in's default fix). */
    public static final double LAT = 23.13;
    public static final double LNG = 113.26;

    /** A fresh server, the app signed in as a new user with every permission granted. */
    @Override
    protected AppServer newServer() {
        // A new server for every test, so records published in one test never show up in another.
        AppServer server = TestServer.start();
        TestServer.signIn(server.createAccount("13900000011", "abc123"));
        // Static fields that outlive a test, so they are reset here. The nearest-first assertions
        // assume the user stands at this point.
        Constant.latitude = LAT;
        Constant.longitude = LNG;
        // Granted up front so that location, dialling, camera and gallery flows never stop at a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A static list shared across tests; clearing it keeps one test's shares out of the next.
        ShareAction.clearSharedList();
        return server;
    }

    /** User n (0: the signed-in user, else phone 1390000002n) publishes: record fields in JSON, e.g. "{carRent: 1200}". */
    public static JsonObject publish(AppServer server, int user, String table, String json) {
        // User 3 gets "13900000023". Users 1 to 9 give 11-digit numbers; 10 and above give longer
        // strings.
        String phone = user == 0 ? "13900000011" : "1390000002" + user;
        JsonObject account = server.accountByMobile(phone);
        // The account is created on a user's first publish and reused afterwards, so several
        // records of one user share an accountId.
        if (account == null) {
            account = server.createAccount(phone, "abc123");
        }
        // Gson's parseString is lenient, which is what lets the callers use unquoted names and
        // single-quoted strings.
        JsonObject fields = JsonParser.parseString(json).getAsJsonObject();
        return ResourceRoutes.publish(server, table, account.get("accountId").getAsLong(), fields);
    }

    /** A rental car of user, type 1 (轿车), brand/model given, at (lat, lng). */
    public static JsonObject rentalCar(AppServer server, int user, int brand, int model, double rent, double lat,
                                       double lng, int withDriver) {
        // Numbers are joined in as Java prints them, e.g. rent 1200 becomes 1200.0. The two image
        // paths share one comma-separated string.
        return publish(server, user, ResourceRoutes.CAR, "{carImage:'upload/a.jpg,upload/b.jpg', voitureTypeId:1,"
                + "systemBrandId:" + brand + ", motorcycleTypeId:" + model + ", carRent:" + rent + ", userAge:3,"
                + "voitureNum:2, cardescribe:'车况良好', address:'广州市天河区', latitude:" + lat + ", longitude:" + lng
                + ", contacts:'李先生', contactsPattern:'13700000001', isHaveDriver:" + withDriver + "}");
    }

    /** A used car of user of a type, brand and model, at (lat, lng). */
    public static JsonObject usedCar(AppServer server, int user, int type, int brand, int model, double money,
                                     double lat, double lng) {
        return publish(server, user, ResourceRoutes.SECOND_CAR, "{carImage:'upload/u.jpg', voitureTypeId:" + type
                + ", systemBrandId:" + brand + ", motorcycleTypeId:" + model + ", money:" + money + ", userAge:5,"
                + "cardescribe:'一手车', address:'广州市越秀区', latitude:" + lat + ", longitude:" + lng
                + ", contacts:'赵女士', contactsPattern:'13700000004'}");
    }

    /** A project of user. */
    public static JsonObject project(AppServer server, int user, String location) {
        // location is placed inside single quotes, so a quote inside it would break the JSON.
        return publish(server, user, ResourceRoutes.PROJECT, "{masterMap:'upload/p1.jpg,upload/p2.jpg',"
                + "workerNumber:12, carNumber:3, startTime:'2024年3月5日', endTime:'2024年6月30日', location:'"
                + location + "', introduction:'土方开挖', principal:'陈经理', mobile:'13700000003'}");
    }

    /** A driver of user at (lat, lng). */
    public static JsonObject driver(AppServer server, int user, String name, double lat, double lng) {
        // name fills both name and principal. devices lists two entries, which the driver detail
        // shows as two tags.
        return publish(server, user, ResourceRoutes.DRIVER, "{name:'" + name + "', headimg:'upload/d.jpg', sex:0,"
                + "driverExp:8, address:'广州市天河区', latitude:" + lat + ", longitude:" + lng + ", remark:'吃苦耐劳',"
                + "principal:'" + name + "', mobile:'13700000002', devices:'挖掘机,装载机'}");
    }

    /** The signed-in user's account id. */
    public static long me(AppServer server) {
        return server.accountByMobile("13900000011").get("accountId").getAsLong();
    }

    /** Picks a new JPEG from the gallery in a form's picture grid (gv_img_pick), as a user does. */
    public static void pickPicture(Activity form) {
        GridView grid = form.findViewById(R.id.gv_img_pick);
        // The last cell of the grid is the add button, whatever pictures are already there.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_img).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_ios_items);
        // The last entry of the sheet is taken as the gallery choice.
        items.getChildAt(items.getChildCount() - 1).performClick();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture());
        // The gallery's answer is faked as a select_result list holding one path.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** A small JPEG file on the device; its path. */
    public static String picture() {
        try {
            // The file goes in the app's cache directory, so it is a real file on the simulated
            // device.
            File f = File.createTempFile("pic", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
            // A 40x30 black RGB image, written as an actual decodable JPEG.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
            return f.getAbsolutePath();
        } catch (IOException e) {
            // The checked IOException is wrapped, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view that opens a picker and answers the picker with item_id and item_text. */
    public static Intent choose(Activity form, int viewId, String id, String text) {
        form.findViewById(viewId).performClick();
        Intent picker = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("item_id", id).putExtra("item_text", text));
        // Returned so the caller can check which picker was started and with which extras.
        return picker;
    }

    /** Runs the main looper for about ms milliseconds (answers that should not change anything). */
    public static void idleFor(long ms) {
        // Measured on the wall clock, so the wait is real time, not simulated time.
        long end = System.currentTimeMillis() + ms;
        idleTicking(() -> System.currentTimeMillis() > end);
    }

    /** Clicks row i of a pull-to-refresh list (whose header counts as row 0). */
    public static void click(ListView list, int i) {
        // With one header, row 0 is adapter position 1.
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** Taps row i itself (rows that carry their own click listener). */
    public static void tap(ListView list, int i) {
        // Such rows do not react to performItemClick, so the row view itself is clicked.
        row(list, i).performClick();
    }

}
