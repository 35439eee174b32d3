package com.evlevio.myctu.tca.ui.train;

import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.open;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.signIntent;
import static com.evlevio.myctu.tca.ui.train.TrainSignJobsTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evlevio.myctu.mobilebase.sdk.message.MBMessageReply;
import com.evlevio.myctu.mobilebase.sdk.message.TMessageCallback;
import com.evlevio.myctu.tca.BackEnd;
import com.evlevio.myctu.tca.R;
import com.evlevio.myctu.tca.entity.train.AssessEntity;
import com.evlevio.myctu.tca.entity.train.IAssessItemEntity;
import com.evlevio.myctu.tca.entity.train.TrainAssessInfo;
import com.evlevio.myctu.tca.internet.api.TrainApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Assessment of class T901: a student rates a course and the whole class; the admin publishes and reminds. */
@RunWith(RobolectricTestRunner.class)
public class TrainAssessJobsTest {

	static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		return holder == null ? null : holder.itemView;
	}

	static TrainAssessInfo studentView(Context context, String userId) {
		TrainAssessInfo[] info = new TrainAssessInfo[1];
		new TrainApi().getTrainAssessItem(context, TrainSignJobsTest.TRAIN, userId, new TMessageCallback() {
			@Override
			public void onSuccess(MBMessageReply message) {
				info[0] = message.getPayload(TrainAssessInfo.class);
			}
		});
		waitUntil(() -> info[0] != null);
		return info[0];
	}

	static String checked(TrainAssessInfo info, String id) {
		for (AssessEntity a : info.assessList) {
			if (a.id.equals(id)) {
				return a.checkPinggu;
			}
		}
		return null;
	}

	@Test
	public void studentRatesACourseAndTheWholeClass() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "zhengyi", "zy123456");
		TrainAssesStudentNewActivity screen = open(TrainAssesStudentNewActivity.class, signIntent(context, TrainAssesStudentNewActivity.class));
		RecyclerView courses = (RecyclerView) screen.findViewById(R.id.rl_course_asses);
		waitUntil(() -> courses != null && courses.getAdapter() != null && courses.getAdapter().getItemCount() > 0);
		View course = row(courses, 0);
		course.performClick();
		// Sending without a star is refused on the screen.
		course.findViewById(R.id.tv_send).performClick();
		assertEquals("请选择评估等级！", ShadowToast.getTextOfLatestToast());
		View[] stars = starsOf(course);
		int before = courses.getAdapter().getItemCount();
		stars[3].performClick();
		course.findViewById(R.id.tv_send).performClick();
		waitUntil(() -> courses.getAdapter().getItemCount() == before - 1);
		assertEquals("1", checked(studentView(context, "u1203"), "9101"));

		// 整体满意度: the header and every item rated, then 提交.
		screen.findViewById(R.id.ll_whole).performClick();
		Intent wholeIntent = shadowOf(screen).getNextStartedActivity();
		TrainWholeAssesActivity whole = open(TrainWholeAssesActivity.class, wholeIntent);
		ListView items = (ListView) whole.findViewById(R.id.train_assess_listview);
		waitUntil(() -> items.getAdapter() != null);
		HeaderViewListAdapter all = (HeaderViewListAdapter) items.getAdapter();
		View header = all.getView(0, null, items);
		// Only the header rated: the items are still open.
		header.findViewById(4).performClick();
		whole.findViewById(R.id.train_assess_button).performClick();
		assertEquals("请完成整体满意度评估", ShadowToast.getTextOfLatestToast());
		Adapter rows = all.getWrappedAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			rows.getView(i, null, items).findViewById(3).performClick();
		}
		whole.findViewById(R.id.train_assess_button).performClick();
		waitUntil(whole::isFinishing);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), whole.isFinishing());
		assertEquals("1", checked(studentView(context, "u1203"), "9201"));
	}

	static View[] starsOf(View course) {
		View[] stars = new View[5];
		for (int i = 0; i < 5; i++) {
			stars[i] = course.findViewById(i);
		}
		return stars;
	}

	@Test
	public void adminPublishesACourseAssessmentAndReminds() {
		Context context = RuntimeEnvironment.getApplication();
		BackEnd.signIn(context, "zhoujiu", "zj123456");
		Intent intent = signIntent(context, TrainAssessAdminActivity.class);
		intent.putExtra("intent_type", false);
		TrainAssessAdminActivity admin = open(TrainAssessAdminActivity.class, intent);
		RecyclerView courses = (RecyclerView) admin.findViewById(R.id.train_assess_admin_top_listview);
		waitUntil(() -> courses.getAdapter() != null && courses.getAdapter().getItemCount() == 2);
		// The second course is not yet published: a tap on the row is refused, 发布 publishes it.
		View second = row(courses, 1);
		second.performClick();
		assertEquals("当前评估尚未发布", ShadowToast.getTextOfLatestToast());
		second.findViewById(R.id.train_assess_item_nopublic).performClick();
		waitUntil(() -> second.findViewById(R.id.train_assess_item_publiced).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, second.findViewById(R.id.train_assess_item_publiced).getVisibility());
		assertTrue(checked(studentView(context, "u1204"), "9102") != null);

		// 推送 reminds the students who have not assessed yet.
		admin.getWindow().getDecorView().findViewById(R.id.train_assess_admin_home_header_push).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已提醒"));
		assertTrue(ShadowToast.getTextOfLatestToast().matches("已提醒\\d+名学员评估"));

		// The first course's row opens its details.
		row(courses, 0).performClick();
		Intent detail = shadowOf(admin).getNextStartedActivity();
		assertEquals(TrainAssessAdminItemDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9101", ((IAssessItemEntity) detail.getSerializableExtra("intent_train_arg")).id);
	}
}
