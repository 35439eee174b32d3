/*
 * Tests the photo and video pickers against a fake media index registered under MediaStore's
 * authority. photo writes a real 8x8 PNG and indexes it under an album, and video indexes a clip
 * row with a duration, so the pickers find these rows when they query. For pictures, editor opens
 * the topic editor, and openAlbum follows its picture button into the album list and then one
 * album's grid. tapPicture toggles grid cells, and handBack forwards the grid's result through the
 * album list to the editor by hand, because Robolectric does not deliver results between
 * activities built this way. openAlbum sets the albums field that handBack reads, so it must run
 * first.
 */
package com.evlevio.myctu.tca.common;

import static com.evlevio.myctu.tca.common.QrScanResultsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.VideoEntity;
import com.evlevio.myctu.tca.helper.AlbumHelper;
import com.evlevio.myctu.tca.ui.circle.CircleTopicEditorActivity;
import com.evlevio.myctu.tca.ui.common.PhotoAlbumActivity;
import com.evlevio.myctu.tca.ui.common.PhotoGridActivity;
import com.evlevio.myctu.tca.ui.common.VideoGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The photo picker (album list, then one album's grid) as the circle topic editor's picture
 * button opens it, and the local video picker, both over the phone's MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerJobsTest {

	/** The phone's media index: one table per kind, queried with the caller's columns and order. */
	public static class MediaIndex extends ContentProvider {
		/**
		 * In-memory database: SQLiteDatabase.create(null) keeps nothing on disk, so each provider
		 * instance starts empty.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Both tables get every column that the pickers and the row helpers below use.
			for (String kind : new String[] {"images", "video"}) {
				db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
						+ " bucket_display_name TEXT, date_modified INTEGER, title TEXT, duration INTEGER,"
						+ " _size INTEGER, mime_type TEXT)");
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The second path segment names the table: for
			// MediaStore.Images.Media.EXTERNAL_CONTENT_URI, whose path is external/images/media,
			// it is images; for the video URI it is video.
			return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The new row id is appended to the given URI.
			return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(1), null, values)));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates and deletes change nothing and report zero rows.
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		BackEnd.signIn(app, "wangwu", "ww123456");
		// Registers the fake under MediaStore.AUTHORITY, so content resolver calls on MediaStore
		// URIs in this test reach it.
		Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
		// the album list is read once per process; each test has its own phone
		ReflectionHelpers.setStaticField(AlbumHelper.class, "instance", null);
	}

	private String photo(String album, String name, long modified) throws Exception {
		// getExternalFilesDir(album) gives each album its own folder.
		File file = new File(app.getExternalFilesDir(album), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file holds a real PNG image, not empty bytes.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, file.getPath());
		// The bucket id is the album name's hashCode, so photos added under the same album name
		// share one bucket.
		row.put(MediaStore.Images.Media.BUCKET_ID, album.hashCode());
		row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// The tests expect the grid to list pictures newest first by this value.
		row.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		return file.getPath();
	}

	/** The topic editor as ScreenManager.toCircleSendTopicUI opens it. */
	private CircleTopicEditorActivity editor() {
		Intent intent = new Intent(app, CircleTopicEditorActivity.class);
		intent.putExtra("intent_str", "297ebd3045e0376f0145e0378bca0003");
		intent.putExtra("circle_topictitlename", "活动交流");
		intent.putExtra("intent_circle_category_id", "F01");
		return Robolectric.buildActivity(CircleTopicEditorActivity.class, intent).setup().get();
	}

	/**
	 * Set by openAlbum and read by handBack, which forwards the grid's result through this album
	 * list.
	 */
	private PhotoAlbumActivity albums;

	/** The editor's picture button, then the album with that name. */
	private PhotoGridActivity openAlbum(CircleTopicEditorActivity editor, String album, int albumCount) {
		editor.findViewById(R.id.train_edit_input_photo).performClick();
		albums = Robolectric.buildActivity(PhotoAlbumActivity.class,
				shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.list);
		// albumCount is the number of distinct albums indexed: 2 when Camera and Screenshots both
		// hold photos, 1 when only Camera does.
		assertEquals(albumCount, list.getAdapter().getCount());
		int position = -1;
		// Rows are matched on the adapter item's bucketName field, read by reflection; if two rows
		// shared a name, the later one would win.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (album.equals(ReflectionHelpers.getField(list.getAdapter().getItem(i), "bucketName"))) {
				position = i;
			}
		}
		assertTrue(album + " is listed", position >= 0);
		list.performItemClick(null, position, position);
		return Robolectric.buildActivity(PhotoGridActivity.class, shadowOf(albums).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	private static void tapPicture(PhotoGridActivity grid, int position) {
		GridView view = (GridView) grid.findViewById(R.id.gridview);
		// Builds a fresh cell through the adapter and clicks its image, so the selection runs
		// without the grid being laid out.
		view.getAdapter().getView(position, null, view).findViewById(R.id.image).performClick();
	}

	/** The grid's result through the album list back to the editor. */
	private static ArrayList<String> handBack(PhotoGridActivity grid, PhotoAlbumActivity albums, CircleTopicEditorActivity editor) {
		// Results are forwarded by hand: first from the grid to the album list, which must then
		// finish, then from the album list to the editor.
		grid.findViewById(R.id.completebtn).performClick();
		assertTrue(grid.isFinishing());
		Intent result = shadowOf(grid).getResultIntent();
		shadowOf(albums).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), result);
		assertTrue(albums.isFinishing());
		shadowOf(editor).receiveResult(albums.getIntent(), shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
		// The returned list is the grid's own result, in the order the grid handed it back.
		return result.getStringArrayListExtra("data");
	}

	private static int editorPictures(CircleTopicEditorActivity editor) {
		// Counts the pictures the editor shows after it has received the result.
		return ((GridView) editor.findViewById(R.id.image_grid)).getAdapter().getCount();
	}

	@Test
	public void picturesPickedFromAnAlbumGoOntoTheTopic() throws Exception {
		String older = photo("Camera", "a.png", 100);
		String newer = photo("Camera", "b.png", 200);
		photo("Screenshots", "s.png", 300);
		CircleTopicEditorActivity editor = editor();

		PhotoGridActivity grid = openAlbum(editor, "Camera", 2);
		tapPicture(grid, 0);
		tapPicture(grid, 1);
		ArrayList<String> picked = handBack(grid, albums, editor);

		// b.png has the later date_modified (200 against 100), so it comes first; s.png is in the
		// other album and never appears.
		assertEquals("newest first", newer, picked.get(0));
		assertEquals(older, picked.get(1));
		assertEquals(2, editorPictures(editor));
	}

	@Test
	public void aTenthPictureIsRefusedAndCancelStartsAgain() throws Exception {
		for (int i = 0; i < 10; i++) {
			// Dates run from 100 down to 91, so p0 is the newest and p9, at grid position 9, is
			// the last.
			photo("Camera", "p" + i + ".png", 100 - i);
		}
		CircleTopicEditorActivity editor = editor();

		PhotoGridActivity grid = openAlbum(editor, "Camera", 1);
		for (int i = 0; i < 10; i++) {
			tapPicture(grid, i);
		}
		// Nine taps are accepted; the tenth is refused with this toast.
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());

		// The right title-bar button is expected to clear the selection, so tapping position 9
		// afterwards leaves p9.png as the only pick.
		grid.getWindow().getDecorView().findViewById(R.id.btn_right).performClick();
		tapPicture(grid, 9);
		ArrayList<String> picked = handBack(grid, albums, editor);

		assertEquals(1, picked.size());
		assertTrue(picked.get(0).endsWith("/p9.png"));
		assertEquals(1, editorPictures(editor));
	}

	private void video(String title, long duration) {
		ContentValues row = new ContentValues();
		row.put(MediaStore.Video.Media.TITLE, title);
		row.put(MediaStore.Video.Media.DATA, new File(app.getExternalFilesDir("Movies"), title + ".mp4").getPath());
		row.put(MediaStore.Video.Media.DURATION, duration);
		row.put(MediaStore.Video.Media.SIZE, 1024);
		row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
	}

	@Test
	public void aVideoIsCheckedAndHandedBackButClipsUnderFiveSecondsAreLeftOut() throws Exception {
		// Durations are in milliseconds: 65 s and 125 s both pass the five-second cutoff.
		video("班会", 65_000);
		video("开班仪式", 125_000);
		// listed by title: 开班仪式, 班会
		video("手滑", 3_000);
		VideoGridActivity picker = Robolectric.buildActivity(VideoGridActivity.class,
				new Intent(app, VideoGridActivity.class)).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridview);
		// The list loads asynchronously; the test waits until the grid has an adapter.
		assertTrue(await(() -> grid.getAdapter()) != null);
		assertEquals(2, grid.getAdapter().getCount());

		picker.findViewById(R.id.completebtn).performClick();
		// Pressing complete with nothing checked must not finish the picker.
		assertTrue("nothing checked yet", !picker.isFinishing());
		// Position 1 is 班会, following the title order noted above.
		grid.getAdapter().getView(1, null, grid).performClick();
		// Runs the queued main-thread work so the bottom bar's visibility change is applied before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.video_bottom).getVisibility());
		picker.findViewById(R.id.completebtn).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picked clip comes back as a Serializable VideoEntity under video_data.
		VideoEntity picked = (VideoEntity) shadowOf(picker).getResultIntent().getSerializableExtra("video_data");
		assertEquals("班会", picked.getTitle());
	}
}
