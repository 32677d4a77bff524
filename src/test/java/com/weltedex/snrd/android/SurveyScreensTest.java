/*
 * Drives the survey screens through a StartApp in Robolectric. Each test signs in, syncs with the
 * local field-service server and opens the Meter replacement template from the working screen's
 * drawer, then fills, saves and reopens surveys with the same text steps the command-line runner
 * takes. Checks compare visibleTexts entries ("id name: text") or read views by id name. Camera
 * and gallery pictures come from app.picture, which a test sets before the click that asks for
 * one.
 */
package com.weltedex.snrd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.weltedex.snrd.android.ui.activities.FillSurveyActivity;
import com.weltedex.snrd.android.ui.activities.ShowSurveyActivity;
import com.weltedex.snrd.android.ui.activities.WorkingActivity;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.FieldServiceServer;

/** The survey screens as a user reaches them from the working screen's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyScreensTest {
    /**
     * A new instance per test gives each test a fresh StartApp with no activities, services or
     * picture left from another test.
     */
    private final StartApp app = new StartApp();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The picture the device's camera takes and its gallery holds. */
    private void picture(Bitmap picture) throws IOException {
        // StartApp copies this file into the camera's output URI, or hands its file URI back for a
        // gallery pick, so it has to be set before the click.
        app.picture = new File(context.getCacheDir(), "picture.png");
        try (OutputStream out = new FileOutputStream(app.picture)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Bitmap barcode(String text) {
        // Encodes the text as a Code 128 bar pattern at least 400 by 120 modules, so a picture of
        // it scans back to the same text.
        BitMatrix code = new Code128Writer().encode(text, BarcodeFormat.CODE_128, 400, 120);
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each set module becomes an opaque black pixel and each clear one an opaque white
                // pixel.
                bitmap.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** Signed in, the working screen's drawer, its surveys, the test template. */
    private void openTheTemplateFromTheDrawer() throws Exception {
        app.launchSignedIn("ivanov", "spring24");
        app.step("tap:Surveys");
        app.step("tap:Meter replacement");
        app.waitFor(500);
    }

    /** The input of the field with that title. */
    private static EditText input(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Fields are told apart by their title, which the TextInputLayout holds as its hint,
            // since several inputs can share an id name.
            if (child instanceof TextInputLayout && title.contentEquals(((TextInputLayout) child).getHint())) {
                return ((TextInputLayout) child).getEditText();
            }
            // Searches depth first into nested groups and returns the first match, or null when no
            // field has that title.
            EditText found = child instanceof ViewGroup ? input((ViewGroup) child, title) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Saves the survey, then opens it read-only from the journal: the texts shown. */
    private List<String> saveAndShowFromTheJournal() {
        app.step("click:fill_menu_apply");
        // Waits for the save to finish and the working screen to return before the journal is
        // opened from the drawer.
        app.waitFor(1500);
        app.step("tap:Survey journal");
        app.waitFor(500);
        app.step("tap:Meter replacement");
        app.waitFor(500);
        return app.visibleTexts();
    }

    private String error(String layout) {
        // The error shown under the TextInputLayout with that id name, or null when it shows none.
        CharSequence error = ((TextInputLayout) app.view(layout)).getError();
        return error != null ? error.toString() : null;
    }

    @Test
    public void fillsASurveySavesItAndShowsItInTheJournal() throws Exception {
        openTheTemplateFromTheDrawer();

        // Saving the empty form is refused: the required field shows its error and the form stays
        // in front.
        app.step("click:fill_menu_apply");
        assertEquals(context.getString(R.string.survey_field_required), error("input_layout"));
        assertTrue(app.activity() instanceof FillSurveyActivity);

        picture(barcode("SN-4711"));
        // The camera returns the barcode picture at once, and the field then holds the decoded
        // serial number.
        app.step("click:start_barcode_scanner_imb");
        app.waitFor(300);
        assertEquals("SN-4711", ((TextView) app.view("text")).getText().toString());

        picture(barcode("photo"));
        app.step("click:add_button");
        app.waitFor(300);
        // empty_list hides once the photo list holds the picture taken.
        assertEquals(View.GONE, app.view("empty_list").getVisibility());
        // Add opens a nested item form. Its apply returns to the survey, which then lists the
        // item's title, and the second apply saves the survey.
        app.step("tap:Add");
        app.step("type:text=S-1");
        app.step("click:fill_menu_apply");
        assertTrue(app.visibleTexts().contains("title: S-1"));
        app.step("click:fill_menu_apply");
        app.waitFor(1500);
        assertTrue(app.activity() instanceof WorkingActivity);

        // a second survey of the template offers the serial number answered before
        app.step("tap:Meter replacement");
        // Typing the prefix of the earlier answer should leave exactly one suggestion in the
        // field's adapter after the filter runs.
        app.step("type:text=SN");
        app.waitFor(300);
        Adapter suggestions = ((AutoCompleteTextView) app.view("text")).getAdapter();
        assertEquals(1, suggestions.getCount());
        assertEquals("SN-4711", ((ChoiceItem) suggestions.getItem(0)).getValue());
        // Leaves the second form unsaved, so only the first survey reaches the journal.
        app.step("back");

        app.step("tap:Survey journal");
        app.waitFor(500);
        List<String> journal = app.visibleTexts();
        assertTrue(journal.contains("template_view: Meter replacement"));
        // The server was stopped after seeding, so the saved survey is shown as held only on the
        // device.
        assertTrue(journal.contains("sync_state_view: " + context.getString(R.string.survey_sync_local_only)));
        app.step("tap:Meter replacement");
        app.waitFor(500);
        assertTrue(app.activity() instanceof ShowSurveyActivity);
        List<String> shown = app.visibleTexts();
        assertTrue(shown.containsAll(Arrays.asList("title: Serial number", "value_view: SN-4711", "title: S-1")));
    }

    @Test
    public void savesANumberAndAChoice() throws Exception {
        openTheTemplateFromTheDrawer();
        app.step("type:text=SN-1");
        // The text is set directly, with no step, so no wait follows here;
        // saveAndShowFromTheJournal waits later.
        input((ViewGroup) app.view("layout_container"), "Reading").setText("2.5");
        ((Spinner) app.view("spinner")).setSelection(1);
        assertTrue(saveAndShowFromTheJournal().containsAll(Arrays.asList("value_view: 2.5", "value_view: Worn")));
    }

    @Test
    public void addsAPhotoFromTheGalleryShowsItFullScreenAndDeletesIt() throws Exception {
        openTheTemplateFromTheDrawer();
        picture(barcode("gallery"));
        // The gallery pick hands back the picture's file URI, which adds it to the photo list like
        // a camera shot.
        app.step("click:choose_button");
        app.waitFor(300);
        assertEquals(View.GONE, app.view("empty_list").getVisibility());

        app.step("click:image");
        assertTrue(app.view("photo_view").isShown());
        assertTrue(app.visibleTexts().contains("Shots"));
        // Deleting the only photo empties the list and shows empty_list again.
        app.step("click:fill_photo_menu_delete");
        assertEquals(0, ((ViewGroup) app.view("photos_list")).getChildCount());
        assertEquals(View.VISIBLE, app.view("empty_list").getVisibility());
    }

    @Test
    public void removesANestedItemFromTheFormAndFromWhatIsSaved() throws Exception {
        openTheTemplateFromTheDrawer();
        app.step("type:text=SN-2");
        app.step("tap:Add");
        app.step("type:text=S-1");
        app.step("click:fill_menu_apply");
        assertTrue(app.visibleTexts().contains("title: S-1"));
        // Removes the nested item from the form; the checks after the save show it is also absent
        // from what was stored.
        app.step("click:delete_button");
        assertTrue(app.visibleTexts().contains("empty_list: " + context.getString(R.string.survey_no_items)));
        assertFalse(app.visibleTexts().contains("title: S-1"));
        List<String> shown = saveAndShowFromTheJournal();
        assertTrue(shown.contains("value_view: SN-2"));
        assertFalse(shown.contains("title: S-1"));
    }

    @Test
    public void aSurveyTheServerRefusesShowsItsUploadErrorInTheJournal() throws Exception {
        openTheTemplateFromTheDrawer();
        app.step("type:text=SN-3");
        app.step("click:fill_menu_apply");
        app.waitFor(1500);

        // the next sync reaches a server that has dropped the survey's template: it refuses the upload
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/field-service-data.json")), StandardCharsets.UTF_8));
        JSONArray templates = data.getJSONArray("SurveyTemplates");
        // Walks backward so that removing an entry does not shift the indices still to be visited.
        for (int i = templates.length() - 1; i >= 0; i--) {
            if (templates.getJSONObject(i).getString("Title").equals("Meter replacement")) {
                templates.remove(i);
            }
        }
        File dropped = new File(context.getCacheDir(), "dropped-template.json");
        Files.write(dropped.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the server take any free port, and seed builds its URL from getPort.
        FieldServiceServer server = FieldServiceServer.start(0, dropped);
        try {
            // Signs in and syncs again, now against the data without the template, so the stored
            // survey's upload is refused; the finally stops the server even if the sync throws.
            SignedIn.seed(context, "http://127.0.0.1:" + server.getPort(), "ivanov", "spring24");
        } finally {
            server.stop();
        }

        app.step("tap:Survey journal");
        app.waitFor(500);
        TextView state = (TextView) app.view("sync_state_view");
        assertEquals(context.getString(R.string.survey_sync_upload_error), state.getText().toString());
        // The upload error is also marked by the errorColor text color.
        assertEquals(context.getColor(R.color.errorColor), state.getCurrentTextColor());
    }
}
