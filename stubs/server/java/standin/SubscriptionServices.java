// Stand-in for the app's back end (not rebuilt): gateway services of the subscription accounts (tca.subscribe.*).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Subscription accounts ("subscriptions": {subscribeId, subscribeName, ..., subscribers[], menu[]})
 * and their articles ("subscribeArticles": {articleId, subscribeId, articleTitle, ..., voters[],
 * collectors[], replies[]}).
 */
class SubscriptionServices {

	static void register(Gateway gateway) {
		// [userId]: the accounts the user subscribes to, each with its newest article.
		gateway.add(60001, "tca.subscribe.subscribe_list", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : call.store.list("subscriptions")) {
				JsonObject s = e.getAsJsonObject();
				if (MessageServices.contains(s, "subscribers", call.str(0))) {
					list.add(subscription(call.store, s, call.str(0)));
				}
			}
			return list;
		});

		// [subscribeId, userId]: one account; status tells whether the user subscribes to it.
		gateway.add(60001, "tca.subscribe.get_subscribe_by_id", call ->
				subscription(call.store, account(call.store, call.str(0)), call.str(1)));

		// [subscribeId, userId, "0", model]: the user subscribes to the account.
		gateway.add(60001, "tca.subscribe.join_subscribe", call -> {
			JsonObject s = account(call.store, call.str(0));
			if (call.store.find("users", "userId", String.valueOf(call.str(1))) == null) {
				throw new Gateway.Fault(96100, "用户不存在");
			}
			if (!MessageServices.contains(s, "subscribers", call.str(1))) {
				s.getAsJsonArray("subscribers").add(call.str(1));
			}
			return true;
		});

		// [subscribeId]: the account's bottom menus {menu: [{..., subMenu[]}]}.
		gateway.add(60001, "tca.subscribe.subscribe_menu_info", call -> {
			JsonObject s = account(call.store, call.str(0));
			JsonObject body = new JsonObject();
			body.add("menu", s.has("menu") ? s.get("menu") : new JsonArray());
			return body;
		});

		// [subscribeId, userId, menuType, menuUrl, menuId]: a menu click is recorded.
		gateway.add(60001, "tca.subscribe.menu_click_record", call -> {
			account(call.store, call.str(0));
			JsonObject click = new JsonObject();
			click.addProperty("subscribeId", call.str(0));
			click.addProperty("userId", call.str(1));
			click.addProperty("menuType", call.integer(2));
			click.addProperty("menuUrl", call.str(3));
			click.addProperty("menuId", call.str(4));
			click.addProperty("time", System.currentTimeMillis());
			call.store.list("menuClicks").add(click);
			return true;
		});

		// [subscribeId, userId, {page_size, current_page}]: the account's articles, newest first.
		gateway.add(60001, "tca.subscribe.subscribe_article_list_by_page", call -> {
			account(call.store, call.str(0));
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : call.store.list("subscribeArticles")) {
				if (e.getAsJsonObject().get("subscribeId").getAsString().equals(call.str(0))) {
					found.add(e.getAsJsonObject());
				}
			}
			found.sort(Comparator.comparingLong((JsonObject a) -> a.get("postDate").getAsLong()).reversed());
			JsonArray list = new JsonArray();
			JsonObject page = page(call.obj(2), found.size());
			for (JsonObject a : slice(found, page)) {
				list.add(article(call.store, a, call.str(1)));
			}
			JsonObject reply = new JsonObject();
			reply.add("articleList", list);
			reply.add("page", page);
			return reply;
		});

		// [articleId, userId]: one article, read once more.
		gateway.add(60001, "tca.subscribe.get_article_by_id", call -> {
			JsonObject a = article(call.store, call.str(0));
			a.addProperty("clickAmount", a.has("clickAmount") ? a.get("clickAmount").getAsLong() + 1 : 1);
			return article(call.store, a, call.str(1));
		});

		// [userId, articleId, date]: 1 when the vote or collection changed, else 0.
		gateway.add(60001, "tca.subscribe.vote_on_date", call -> mark(call, "voters", true));
		gateway.add(60001, "tca.subscribe.devote_on_date", call -> mark(call, "voters", false));
		gateway.add(60001, "tca.subscribe.collect_on_date", call -> mark(call, "collectors", true));
		gateway.add(60001, "tca.subscribe.decollect_on_date", call -> mark(call, "collectors", false));

		// [userId, articleId, content]: a reply under the article; answers the stored reply.
		gateway.add(60001, "tca.subscribe.reply", call -> {
			JsonObject a = article(call.store, call.str(1));
			String content = call.str(2);
			if (content == null || content.trim().isEmpty()) {
				throw new Gateway.Fault(96100, "评论内容为空");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("postId", a.get("articleId").getAsString() + "-" + (replies(a).size() + 1));
			reply.addProperty("articleId", a.get("articleId").getAsString());
			reply.addProperty("userId", call.str(0));
			reply.addProperty("content", content);
			reply.addProperty("createdTime", System.currentTimeMillis());
			replies(a).add(reply);
			return post(call.store, reply, call.str(0));
		});

		// [userId, articleId, {page_size, current_page}]: the article's replies, newest first.
		gateway.add(60001, "tca.subscribe.replylist", call -> {
			JsonObject a = article(call.store, call.str(1));
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : replies(a)) {
				found.add(0, e.getAsJsonObject());
			}
			JsonObject page = page(call.obj(2), found.size());
			JsonArray items = new JsonArray();
			for (JsonObject r : slice(found, page)) {
				items.add(post(call.store, r, call.str(0)));
			}
			JsonObject reply = new JsonObject();
			reply.add("items", items);
			reply.add("page", page);
			reply.addProperty("isHasNext", page.get("current_page").getAsInt() * page.get("page_size").getAsInt() < found.size());
			return reply;
		});
	}

	private static JsonObject account(Store store, String subscribeId) throws Gateway.Fault {
		JsonObject s = store.find("subscriptions", "subscribeId", String.valueOf(subscribeId));
		if (s == null) {
			throw new Gateway.Fault(96100, "订阅号不存在");
		}
		return s;
	}

	private static JsonObject article(Store store, String articleId) throws Gateway.Fault {
		JsonObject a = store.find("subscribeArticles", "articleId", String.valueOf(articleId));
		if (a == null) {
			throw new Gateway.Fault(96100, "文章不存在");
		}
		return a;
	}

	private static JsonArray replies(JsonObject article) {
		if (!article.has("replies")) {
			article.add("replies", new JsonArray());
		}
		return article.getAsJsonArray("replies");
	}

	/** The account as the user sees it, with its newest article. */
	private static JsonObject subscription(Store store, JsonObject s, String userId) {
		JsonObject out = new JsonObject();
		for (String field : new String[] {"subscribeId", "orgName", "subscribeName", "subscribeDescription", "subscribeIcon", "userCreated"}) {
			if (s.has(field)) {
				out.add(field, s.get(field));
			}
		}
		out.addProperty("status", MessageServices.contains(s, "subscribers", userId));
		JsonObject newest = null;
		for (JsonElement e : store.list("subscribeArticles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("subscribeId").getAsString().equals(s.get("subscribeId").getAsString())
					&& (newest == null || a.get("postDate").getAsLong() > newest.get("postDate").getAsLong())) {
				newest = a;
			}
		}
		if (newest != null) {
			out.add("articleTitle", newest.get("articleTitle"));
			out.add("articleDate", newest.get("postDate"));
		}
		return out;
	}

	/** The article as the user sees it: counts, and whether they voted for or collected it. */
	private static JsonObject article(Store store, JsonObject a, String userId) {
		JsonObject out = new JsonObject();
		for (String field : new String[] {"articleId", "articleIcon", "articleTitle", "articleContent", "articlePureText",
				"shareUrl", "postDate", "subscribeId", "articleType", "clickAmount"}) {
			if (a.has(field)) {
				out.add(field, a.get(field));
			}
		}
		JsonObject s = store.find("subscriptions", "subscribeId", a.get("subscribeId").getAsString());
		if (s != null) {
			out.add("subscribeName", s.get("subscribeName"));
		}
		out.addProperty("voteCount", size(a, "voters"));
		out.addProperty("collectCount", size(a, "collectors"));
		out.addProperty("reviewCount", replies(a).size());
		out.addProperty("voted", MessageServices.contains(a, "voters", userId));
		out.addProperty("collected", MessageServices.contains(a, "collectors", userId));
		return out;
	}

	/** A reply with its writer, deletable by the writer. */
	private static JsonObject post(Store store, JsonObject r, String userId) {
		JsonObject out = new JsonObject();
		out.add("postId", r.get("postId"));
		out.add("articleId", r.get("articleId"));
		out.add("content", r.get("content"));
		out.add("createdTime", r.get("createdTime"));
		out.add("dateCreated", r.get("createdTime"));
		out.addProperty("canDelete", r.get("userId").getAsString().equals(userId));
		JsonObject creator = new JsonObject();
		creator.add("userId", r.get("userId"));
		JsonObject user = store.find("users", "userId", r.get("userId").getAsString());
		if (user != null) {
			creator.add("name", user.get("name"));
		}
		out.add("creator", creator);
		return out;
	}

	private static Object mark(Gateway.Call call, String field, boolean add) throws Gateway.Fault {
		JsonObject a = article(call.store, call.str(1));
		boolean has = MessageServices.contains(a, field, call.str(0));
		if (has == add) {
			return 0;
		}
		JsonArray list = a.getAsJsonArray(field);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getAsString().equals(call.str(0))) {
				list.remove(i);
			}
		}
		if (add) {
			list.add(call.str(0));
		}
		return 1;
	}

	private static int size(JsonObject o, String field) {
		return o.has(field) ? o.getAsJsonArray(field).size() : 0;
	}

	/** {page_size, current_page (from 1), total_size}. */
	private static JsonObject page(JsonObject request, int total) {
		JsonObject page = new JsonObject();
		page.addProperty("page_size", request.has("page_size") ? Math.max(1, request.get("page_size").getAsInt()) : 20);
		page.addProperty("current_page", request.has("current_page") ? Math.max(1, request.get("current_page").getAsInt()) : 1);
		page.addProperty("total_size", total);
		return page;
	}

	private static List<JsonObject> slice(List<JsonObject> all, JsonObject page) {
		int size = page.get("page_size").getAsInt();
		int from = Math.min(all.size(), (page.get("current_page").getAsInt() - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}
}
