/*
 * Drives the attachment file picker on Robolectric's simulated external storage. setUp signs a
 * user in and fills a docs folder with ten PDFs and one text file, and openPicker starts the
 * picker. tap waits until the list shows a given folder's entries, then clicks one by name, so a
 * test can walk from the storage root into docs and pick files. The tests either press the
 * complete button and read the returned "attachmentlist" extra, or pick past the limit and check
 * the toast. shownCount counts only the rows that belong to one folder.
 */
package com.evlevio.myctu.tca.common;

import static com.evlevio.myctu.tca.common.QrScanResultsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.circle.FileParameterEntity;
import com.evlevio.myctu.tca.ui.common.SdFileListAcivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * The file picker of the editors' attachment button (SdFileListAcivity, opened for a result):
 * folders are walked into, documents are picked and handed back as "attachmentlist".
 */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

	private Application app;
	/**
	 * The docs folder under external storage; tap and shownCount compare each row's parent path
	 * against its path.
	 */
	private File docs;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Storage permissions are granted before any activity starts, since the picker reads
		// external storage.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		BackEnd.signIn(app, "wangwu", "ww123456");
		docs = new File(Environment.getExternalStorageDirectory(), "docs");
		// mkdirs and createNewFile both leave an existing folder or file alone, so setUp does not
		// fail when the storage already holds them.
		docs.mkdirs();
		// Ten PDFs, lesson1 to lesson10: one more than the nine the limit test picks before its
		// refused tap.
		for (int i = 1; i <= 10; i++) {
			new File(docs, "lesson" + i + ".pdf").createNewFile();
		}
		// notes.txt sits beside the PDFs so the count test can check that it is left out: eleven
		// files on disk, ten rows expected.
		new File(docs, "notes.txt").createNewFile();
	}

	private SdFileListAcivity openPicker() {
		// setup() takes the picker through create, start and resume, so its list view exists
		// before tap looks for it.
		return Robolectric.buildActivity(SdFileListAcivity.class, new Intent(app, SdFileListAcivity.class)).setup().get();
	}

	/** Waits until the list shows the folder, then taps the entry with that name. */
	private void tap(SdFileListAcivity picker, String folder, String name) throws Exception {
		ListView list = (ListView) picker.findViewById(R.id.list);
		// The lambda returns null while the adapter is absent or lacks the entry, and the row
		// index once the entry is present; the result is checked for null below.
		Integer position = await(() -> {
			ListAdapter adapter = list.getAdapter();
			if (adapter == null) {
				return null;
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				FileParameterEntity f = (FileParameterEntity) adapter.getItem(i);
				// Both the parent path and the name must match, so a row with the same name from
				// the previously shown folder is not clicked.
				if (new File(f.getFilepath()).getParent().equals(folder) && new File(f.getFilepath()).getName().equals(name)) {
					return i;
				}
			}
			return null;
		});
		assertTrue(name + " is listed", position != null);
		// The click passes no view; the position and the id are both the row index.
		list.performItemClick(null, position, position);
	}

	private int shownCount(SdFileListAcivity picker, String folder) {
		ListAdapter adapter = ((ListView) picker.findViewById(R.id.list)).getAdapter();
		int n = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows from other folders are not counted. The adapter is not checked for null, so a
			// tap that waited for the list must come first.
			if (new File(((FileParameterEntity) adapter.getItem(i)).getFilepath()).getParent().equals(folder)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pickedDocumentsGoBackToTheEditor() throws Exception {
		SdFileListAcivity picker = openPicker();
		String root = Environment.getExternalStorageDirectory().toString();

		// From the storage root into docs; each later tap waits until docs' own rows are listed.
		tap(picker, root, "docs");
		tap(picker, docs.getPath(), "lesson1.pdf");
		tap(picker, docs.getPath(), "lesson2.pdf");
		// Of the eleven files in docs, the ten PDFs count and notes.txt does not.
		assertEquals("only documents, audio and video are listed", 10, shownCount(picker, docs.getPath()));
		picker.findViewById(R.id.completebtn).performClick();

		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The result is read from the picker's shadow, because no calling activity receives it in
		// this test.
		ArrayList<FileParameterEntity> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("attachmentlist");
		assertEquals(2, picked.size());
		for (FileParameterEntity f : picked) {
			assertTrue(f.getFilepath(), f.getFilepath().matches(".*/docs/lesson[12]\\.pdf"));
		}
	}

	@Test
	public void tenthAttachmentIsRefused() throws Exception {
		SdFileListAcivity picker = openPicker();
		tap(picker, Environment.getExternalStorageDirectory().toString(), "docs");
		// Nine picks reach the limit, so the tenth tap below must be refused with the toast
		// instead of being added.
		for (int i = 1; i <= 9; i++) {
			tap(picker, docs.getPath(), "lesson" + i + ".pdf");
		}

		tap(picker, docs.getPath(), "lesson10.pdf");

		assertEquals("最多上传9个附件", ShadowToast.getTextOfLatestToast());
	}
}
