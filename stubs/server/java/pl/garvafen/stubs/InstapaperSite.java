/*
 * Serves the read-later site's sign-in, list, add, archive, star, move and browse requests from
 * maps and a list held in memory, so accounts, sessions, folders and articles are lost when the
 * server stops, unlike the real site, which keeps them. Its pages carry only the few elements
 * built here, not the real site's full markup.
 */
package pl.garvafen.stubs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static pl.garvafen.stubs.StandInServer.escape;

/**
 * Stand-in for the read-later site https://www.instapaper.com as the app uses it: sign-in and
 * sign-out with a session cookie, registration and setting a password (form_key), the unread,
 * starred, archive and folder list pages with paging links, the simple add API, archive (skip),
 * delete, star toggle, move to a folder and the friends' likes (browse) page. Everything is kept in
 * memory and every answer is built from it.
 */
public final class InstapaperSite {

    /** Where an article lies: the unread list, the archive, or a folder (by folder id, above 0). */
    public static final long UNREAD = 0, ARCHIVE = -1;

    private static final String SESSION_COOKIE = "pfu";
    private static final Pattern ID_PATH = Pattern.compile("/(skip|delete|star_toggle)/(\\d+)");
    private static final Pattern MOVE_PATH = Pattern.compile("/move/(\\d+)/to/(\\d+)");
    private static final Pattern LIST_PATH = Pattern.compile("(/u|/starred|/archive|/u/folder/(\\d+)/[^/]*)/(\\d+)");

    /** One saved article of one account. */
    public static final class Item {
        public final long id;
        public final String owner;
        public final String url;
        public String title;
        public long location = UNREAD;
        public boolean starred;

        Item(long id, String owner, String url, String title) {
            this.id = id;
            this.owner = owner;
            this.url = url;
            this.title = title;
        }
    }

    private static final class Account {
        String password;
        String formKey;
        final Set<String> following = new LinkedHashSet<>();

        Account(String password) {
            this.password = password;
        }
    }

    private final AppServices services;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<Long, String[]> folders = new LinkedHashMap<>();
    /** Newest first, as the lists show them. */
    private final List<Item> items = new ArrayList<>();
    private long nextId = 1000;
    private int pageSize = 40;

    InstapaperSite(AppServices services) {
        this.services = services;
    }

    // ================================================
    // Seeding and inspection
    // ================================================

    public synchronized void addAccount(String name, String password) {
        accounts.put(name, new Account(password == null ? "" : password));
    }

    public synchronized boolean hasAccount(String name) {
        return accounts.containsKey(name);
    }

    public synchronized String passwordOf(String name) {
        return account(name).password;
    }

    /** @return the new folder's id. */
    public synchronized long addFolder(String owner, String title) {
        account(owner);
        long id = nextId++;
        folders.put(id, new String[] {owner, title});
        return id;
    }

    /** Adds an article at the top of the owner's unread list. */
    public synchronized Item addArticle(String owner, String url, String title) {
        account(owner);
        Item item = new Item(nextId++, owner, url, title);
        items.add(0, item);
        return item;
    }

    /** The owner's articles, newest first. */
    public synchronized List<Item> articles(String owner) {
        List<Item> result = new ArrayList<>();
        for (Item item : items) if (item.owner.equals(owner)) result.add(item);
        return result;
    }

    public synchronized Item article(long id) {
        for (Item item : items) if (item.id == id) return item;
        return null;
    }

    /** The user's browse page shows the articles starred by everyone the user follows. */
    public synchronized void follow(String user, String friend) {
        account(friend);
        account(user).following.add(friend);
    }

    /** Articles per list page; a list longer than this gets a link to the next page. */
    public synchronized void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** @return true while some session of the user is signed in. */
    public synchronized boolean isSignedIn(String user) {
        return sessions.containsValue(user);
    }

    private Account account(String name) {
        Account account = accounts.get(name);
        if (account == null) throw new IllegalArgumentException("No account " + name);
        return account;
    }

    // ================================================
    // Requests
    // ================================================

    synchronized void handle(StandInServer.Request r) throws IOException {
        String user = r.cookie(SESSION_COOKIE) == null ? null : sessions.get(r.cookie(SESSION_COOKIE));
        Matcher m;
        if (r.path.equals("/user/login") && r.method.equals("POST")) logIn(r);
        else if (r.path.equals("/user/logout")) logOut(r);
        else if (r.path.equals("/user/register") && r.method.equals("POST")) register(r, user);
        else if (r.path.equals("/api/add")) add(r);
        else if (user == null) r.html(200, page(null, loginForm("Please log in.")));
        else if (r.path.equals("/user/password")) password(r, user);
        else if (r.path.equals("/browse")) r.html(200, page(user, browse(user)));
        else if ((m = LIST_PATH.matcher(r.path)).matches()) list(r, user, m);
        else if ((m = ID_PATH.matcher(r.path)).matches()) change(r, user, m.group(1), Long.parseLong(m.group(2)));
        else if ((m = MOVE_PATH.matcher(r.path)).matches()) move(r, user, Long.parseLong(m.group(1)), Long.parseLong(m.group(2)));
        else r.html(404, page(user, "<p>Page not found.</p>"));
    }

    private void logIn(StandInServer.Request r) throws IOException {
        Map<String, String> form = r.form();
        Account account = accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.getOrDefault("password", ""))) {
            r.html(200, page(null, loginForm("Invalid username or password.")));
            return;
        }
        startSession(r, form.get("username"));
    }

    private void startSession(StandInServer.Request r, String user) throws IOException {
        String session = UUID.randomUUID().toString();
        sessions.put(session, user);
        r.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
        r.html(200, "<html><head><title>Instapaper</title></head><body><p>Logging in...</p></body></html>");
    }

    private void logOut(StandInServer.Request r) throws IOException {
        String session = r.cookie(SESSION_COOKIE);
        if (session != null) sessions.remove(session);
        r.exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        r.html(200, "<html><head><title>Instapaper</title></head><body><p>Logging out...</p></body></html>");
    }

    private void register(StandInServer.Request r, String user) throws IOException {
        String name = r.form().get("reg_user[username]");
        if (name == null || name.trim().isEmpty()) {
            r.html(200, page(user, "<form action=\"/user/register\" method=\"post\"><p>Please choose a username.</p></form>"));
        } else if (accounts.containsKey(name)) {
            r.html(200, page(user, "<form action=\"/user/register\" method=\"post\"><p>The username " + escape(name) + " is already taken.</p></form>"));
        } else {
            addAccount(name, "");
            startSession(r, name);
        }
    }

    private void password(StandInServer.Request r, String user) throws IOException {
        Account account = account(user);
        if (r.method.equals("POST")) {
            Map<String, String> form = r.form();
            String password = form.get("password");
            if (account.formKey != null && account.formKey.equals(form.get("form_key")) && password != null && password.equals(form.get("password2"))) {
                account.password = password;
                account.formKey = null;
                r.html(200, "<html><head><title>Instapaper</title></head><body><p>Logging in...</p></body></html>");
                return;
            }
        }
        account.formKey = UUID.randomUUID().toString().replace("-", "");
        r.html(200, page(user, "<form action=\"/user/password\" method=\"post\"><input type=\"hidden\" name=\"form_key\" value=\""
                + account.formKey + "\"/><input type=\"password\" name=\"password\"/><input type=\"password\" name=\"password2\"/></form>"));
    }

    private void add(StandInServer.Request r) throws IOException {
        Map<String, String> form = "POST".equals(r.method) ? r.form() : r.query;
        Account account = accounts.get(form.get("username"));
        if (account == null || !account.password.equals(form.getOrDefault("password", ""))) {
            r.respond(403, "text/plain", "403", null);
            return;
        }
        String url = form.get("url");
        if (url == null || url.isEmpty()) {
            r.respond(400, "text/plain", "400", null);
            return;
        }
        String title = form.get("title");
        Item item = null;
        for (Item existing : articles(form.get("username"))) if (existing.url.equals(url)) item = existing;
        if (item != null) {
            // Saving a known URL again brings it back to the top of the unread list.
            items.remove(item);
            items.add(0, item);
            item.location = UNREAD;
            if (title != null && !title.isEmpty()) item.title = title;
        } else {
            item = addArticle(form.get("username"), url, title == null || title.isEmpty() ? services.titleOf(url) : title);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Location", url);
        if (item.title != null) headers.put("X-Instapaper-Title", "\"" + item.title + "\"");
        r.respond(201, "text/plain", "201", headers);
    }

    private void list(StandInServer.Request r, String user, Matcher m) throws IOException {
        String base = m.group(1);
        int page = Integer.parseInt(m.group(3));
        List<Item> shown = new ArrayList<>();
        for (Item item : articles(user)) {
            boolean in = base.equals("/u") ? item.location == UNREAD
                       : base.equals("/starred") ? item.starred
                       : base.equals("/archive") ? item.location == ARCHIVE
                       : item.location == Long.parseLong(m.group(2));
            if (in) shown.add(item);
        }
        StringBuilder html = new StringBuilder("<div id=\"article_list\">");
        for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(shown.size(), page * pageSize); i++) {
            Item item = shown.get(i);
            html.append("<article class=\"article_item\" id=\"article_").append(item.id).append("\" data-article-id=\"").append(item.id).append("\">")
                .append("<div class=\"title_row\"><a class=\"article_title\" href=\"/read/").append(item.id).append("\">")
                .append(escape(item.title == null ? item.url : item.title)).append("</a></div>")
                .append("<div class=\"title_meta\"><a class=\"domain\" href=\"").append(escape(item.url)).append("\">")
                .append(escape(item.url.replaceAll("^\\w+://([^/]*).*$", "$1"))).append("</a></div></article>");
        }
        html.append("</div>");
        if (shown.size() > page * pageSize) {
            html.append("<div class=\"pagination\"><a class=\"paginate older\" href=\"").append(base).append('/').append(page + 1).append("\">Older items</a></div>");
        }
        r.html(200, page(user, html.toString()));
    }

    private void change(StandInServer.Request r, String user, String action, long id) throws IOException {
        Item item = article(id);
        if (item == null || !item.owner.equals(user)) {
            r.text(404, "");
        } else if (action.equals("skip")) {
            item.location = ARCHIVE;
            r.text(200, "{\"article_id\":" + id + ",\"archived\":true}");
        } else if (action.equals("delete")) {
            items.remove(item);
            r.text(200, "{\"article_id\":" + id + ",\"deleted\":true}");
        } else {
            item.starred = !item.starred;
            r.text(200, "{\"article_id\":" + id + ",\"starred\":" + item.starred + "}");
        }
    }

    private void move(StandInServer.Request r, String user, long id, long folderId) throws IOException {
        Item item = article(id);
        String[] folder = folders.get(folderId);
        if (item == null || !item.owner.equals(user) || folder == null || !folder[0].equals(user)) {
            r.text(404, "");
            return;
        }
        item.location = folderId;
        r.text(200, "{\"article_id\":" + id + ",\"folder_id\":" + folderId + "}");
    }

    private String browse(String user) {
        // URL -> [title, names of the followed users who starred it]
        Map<String, String[]> liked = new LinkedHashMap<>();
        for (Item item : items) {
            if (!item.starred || !account(user).following.contains(item.owner)) continue;
            String[] entry = liked.get(item.url);
            if (entry == null) liked.put(item.url, new String[] {item.title == null ? item.url : item.title, item.owner});
            else entry[1] += ", " + item.owner;
        }
        StringBuilder html = new StringBuilder("<h2>Liked by people you follow</h2>");
        for (Map.Entry<String, String[]> entry : liked.entrySet()) {
            html.append("<div class=\"story\"><h3><a href=\"").append(escape(entry.getKey())).append("\">").append(escape(entry.getValue()[0]))
                .append("</a></h3><div class=\"likedBy\"><i class=\"like\"></i> ").append(escape(entry.getValue()[1])).append("</div></div>");
        }
        return html.toString();
    }

    private String page(String user, String content) {
        String header = user == null
            ? "<div id=\"header\"><a href=\"/user/login\">Log in</a> <a href=\"/user/register\">Register</a></div>"
            : "<div id=\"header\"><div id=\"user_row\"><a href=\"/user\">" + escape(user) + "</a> <a href=\"/user/logout\">Log out</a></div></div>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>Instapaper</title></head><body>" + header + content + "</body></html>";
    }

    private static String loginForm(String message) {
        return "<form action=\"/user/login\" method=\"post\"><p>" + escape(message) + "</p>"
             + "<input type=\"text\" name=\"username\"/><input type=\"password\" name=\"password\"/></form>";
    }
}
