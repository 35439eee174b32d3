/*
 * Builds Train_Contact2_ET_Adapter directly over hand-made contacts and checks its row order, its
 * section starts and titles, and its re-sort after refreshDataType. Two statics are changed here:
 * the pinyin factory's mChineseType and TrainContactFragment.type. setUp saves the first, and
 * tearDown restores it and resets the second to 0, so later tests start from those values.
 */
package com.evlevio.myctu.tca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evlevio.myctu.tca.adapter.train.Train_Contact2_ET_Adapter;
import com.evlevio.myctu.tca.entity.IUserInfoEntity;
import com.evlevio.myctu.tca.entity.MJTrainContactEntity;
import com.evlevio.myctu.tca.ui.fragment.TrainContactFragment;
import com.inmovation.tools.pinyin.ChineseToPinyinFactory;
import com.inmovation.tools.pinyin.ChineseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The training contact list's rules (Train_Contact2_ET_Adapter): contacts sorted by the chosen
 * order, a title over the first contact of each section, and re-sorting when the order changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListRulesTest {

	private ChineseType chineseType;

	@Before
	public void setUp() {
		// Saved so tearDown can restore whatever type was set before this test.
		chineseType = ChineseToPinyinFactory.mChineseType;
		// Sort keys from the pinyin factory, without the app's own pinyin context.
		ChineseToPinyinFactory.mChineseType = ChineseType.PINYIN;
	}

	@After
	public void tearDown() {
		ChineseToPinyinFactory.mChineseType = chineseType;
		TrainContactFragment.type = 0;
	}

	private static IUserInfoEntity contact(String name, String company, String depart) {
		IUserInfoEntity user = new IUserInfoEntity();
		user.name = name;
		user.companyName = company;
		user.organizationName = depart;
		return user;
	}

	private static MJTrainContactEntity contacts(IUserInfoEntity... users) {
		MJTrainContactEntity entity = new MJTrainContactEntity();
		entity.items = new ArrayList<IUserInfoEntity>();
		for (IUserInfoEntity user : users) {
			entity.items.add(user);
		}
		return entity;
	}

	/**
	 * Reads the adapter's rows by position, which gives the names in the order the adapter shows
	 * them.
	 */
	private static List<String> names(Train_Contact2_ET_Adapter adapter) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((IUserInfoEntity) adapter.getItem(i)).name);
		}
		return names;
	}

	@Test
	public void contactsAreSortedByCompanyWithATitleOverEachCompany() {
		TrainContactFragment.type = Train_Contact2_ET_Adapter.TYPE_COMPANY;
		// Four contacts over three companies, one of them blank. The expected order is the blank
		// one, then the two Alpha contacts in either order, then Gamma.
		MJTrainContactEntity entity = contacts(contact("Wang", "Gamma", "Sales"),
				contact("Li", "Alpha", "Sales"), contact("Zhao", "", "Net"), contact("Sun", "Alpha", "Net"));

		Train_Contact2_ET_Adapter adapter = new Train_Contact2_ET_Adapter(RuntimeEnvironment.getApplication(),
				entity, null, Train_Contact2_ET_Adapter.TYPE_COMPANY);

		// Blank company sorts first ("" before letters) and is titled 其他.
		assertEquals("Zhao", ((IUserInfoEntity) adapter.getItem(0)).name);
		assertEquals("其他", adapter.getSectionTitle((IUserInfoEntity) adapter.getItem(0)));
		List<String> order = names(adapter);
		assertTrue(order.indexOf("Wang") > order.indexOf("Li"));
		assertTrue(order.indexOf("Wang") > order.indexOf("Sun"));
		boolean[] starts = new boolean[adapter.getCount()];
		for (int i = 0; i < starts.length; i++) {
			starts[i] = adapter.isSectionStart(i);
		}
		// 其他 | Alpha, Alpha | Gamma
		assertArrayEquals(new boolean[] { true, true, false, true }, starts);
	}

	@Test
	public void changingTheOrderResortsAndReportsToTheScreen() throws Exception {
		TrainContactFragment.type = Train_Contact2_ET_Adapter.TYPE_COMPANY;
		MJTrainContactEntity entity = contacts(contact("Wang", "Beta", "Sales"),
				contact("Li", "Alpha", "Net"), contact("Sun", "Beta", "Accounts"));
		Train_Contact2_ET_Adapter adapter = new Train_Contact2_ET_Adapter(RuntimeEnvironment.getApplication(),
				entity, null, Train_Contact2_ET_Adapter.TYPE_COMPANY);
		// Keeps the what value of each message the adapter sends, so the test can wait for the
		// report and check it.
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};

		// The static is switched before refreshDataType, so both name department order.
		TrainContactFragment.type = Train_Contact2_ET_Adapter.TYPE_DEPART;
		adapter.refreshDataType(Train_Contact2_ET_Adapter.TYPE_DEPART, "", handler);
		// Waits up to about 2 s, idling the main looper each round so the handler gets the
		// message. The loop stops as soon as one arrives.
		for (int i = 0; i < 200 && messages.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// The first message's what must be 2. Sorting the departments Accounts, Net, Sales gives
		// the order Sun, Li, Wang, with Li starting the Net section at row 1.
		assertEquals(2, (int) messages.get(0));
		List<String> order = names(adapter);
		assertEquals("Sun", order.get(0));   // Accounts
		assertEquals("Li", order.get(1));    // Net
		assertEquals("Wang", order.get(2));  // Sales
		assertTrue(adapter.isSectionStart(1));
		assertEquals("Net", adapter.getSectionTitle((IUserInfoEntity) adapter.getItem(1)));
	}

}
