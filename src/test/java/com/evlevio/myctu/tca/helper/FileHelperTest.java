/*
 * Exercises the file helpers on Robolectric's file system. It covers an attachment's local path,
 * the download checks before and after a file appears there, and deletion. It also covers renaming
 * a photo within its folder and the picker's filter. touch creates any missing parent folders and
 * an empty file, which is enough for the existence checks below.
 */
package com.evlevio.myctu.tca.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlevio.myctu.tca.CommonMethod;
import com.evlevio.myctu.tca.TcaFileFilter;
import com.evlevio.myctu.tca.entity.IAttachmentEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Where downloads go, how a downloaded attachment is recognised, and which files the picker lists.
 */
@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

	private static File touch(File file) throws Exception {
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		return file;
	}

	@Test
	public void attachmentCountsAsDownloadedOnceItsFileIsInTheDownloadFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		IAttachmentEntity attachment = new IAttachmentEntity("r1", IAttachmentEntity.ATTACH_DOC,
				"http://proxy.resource.example/files/r1", "", ".pdf", "plan.pdf");
		String local = attachment.getAttachmentPathLocal();
		assertEquals(FileHelper.getDownloadPath() + "/r1@plan.pdf", local);
		assertFalse(CommonMethod.isDownloadFile(context, attachment));
		assertFalse(FileHelper.isExistFile(attachment.attachmentUrl));

		touch(new File(local));
		assertTrue(CommonMethod.isDownloadFile(context, attachment));
		assertTrue(FileHelper.isExistDownloadFileByFilename("r1@plan.pdf"));
		// After deletion the check turns false again, so it reads the file system on each call.
		assertTrue(new FileHelper().deleteFileByPath(local));
		assertFalse(CommonMethod.isDownloadFile(context, attachment));
	}

	@Test
	public void rotatedPhotoGetsANewNameBesideTheOriginal() {
		// The folder is kept and the file name is replaced by the second argument followed by the
		// original extension: /a/b/IMG_1.jpg with wifi. gives /a/b/wifi.jpg.
		assertEquals("/a/b/wifi.jpg", CommonMethod.resetNameWithPath("/a/b/IMG_1.jpg", "wifi."));
	}

	@Test
	public void pickerListsFoldersAndAttachableFilesOnly() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
		touch(new File(dir, "a.PDF"));
		touch(new File(dir, "song.mp3"));
		touch(new File(dir, "notes.txt"));
		touch(new File(dir, ".hidden.pdf"));
		new File(dir, "sub").mkdirs();

		File[] files = new TcaFileFilter().getFiles(dir.getPath());
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		Arrays.sort(names);
		// Folders and listed types are kept regardless of case (a.PDF), while .txt and a
		// dot-prefixed hidden file are dropped. The names are sorted first, so the comparison does
		// not depend on listing order.
		assertArrayEquals(new String[]{"a.PDF", "song.mp3", "sub"}, names);
	}
}
