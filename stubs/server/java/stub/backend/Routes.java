// Stand-in for the app's backend: the route table (paths under /api/v1/ as the app's Retrofit interfaces
// call them, the search endpoint and the served files) and the handlers over the in-memory Store.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stub.backend.BackendStub.Req;
import stub.backend.BackendStub.Resp;
import stub.backend.Store.Item;
import stub.backend.Store.ListItem;
import stub.backend.Store.Meal;
import stub.backend.Store.ShoppingList;
import stub.backend.Store.User;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stub.backend.BackendStub.err;
import static stub.backend.BackendStub.invalid;
import static stub.backend.Store.num;
import static stub.backend.Store.str;

final class Routes {
    private interface H {
        Object handle(Req r);
    }

    /** Route flags: A = needs "Authorization: Bearer", I = needs a known X-HK-Installation-Id. */
    private static final int A = 1, I = 2, AI = 3;
    static final String INSTALLATION_ERROR = "You must provide a valid \"X-HK-Installation-Id\" header.";

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final int flags;
        final H handler;

        Route(String method, String path, int flags, H handler) {
            this.method = method;
            this.flags = flags;
            this.handler = handler;
            String full = path.startsWith("/") ? path : "/api/v1/" + path;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(full);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(full.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            pattern = Pattern.compile(re.append(Pattern.quote(full.substring(last))).append("/?").toString());
        }
    }

    private final List<Route> table = new ArrayList<>();
    private final Store s;

    Routes(Store s) {
        this.s = s;
        // installations and authentication
        on("POST", "installations", 0, this::createInstallation);
        on("POST", "installation", 0, this::createInstallation);
        on("PUT", "installations/{installation_id}", 0, this::updateInstallation);
        on("POST", "auth/login", I, this::login);
        on("POST", "auth/refresh-token", I, this::refresh);
        on("POST", "auth/reset-password", I, this::resetPassword);
        on("POST", "check-email", 0, this::checkEmail);
        // This stub sends no email: despite its message, it only marks the user confirmed at once,
        // so this response already carries X-Email-Verified 1.
        on("POST", "user/email/resend", AI, r -> {
            r.user.confirmed = true;
            return Store.message("A fresh verification link has been sent to your email address.");
        });
        on("POST", "user", I, this::register);
        on("GET", "user", AI, r -> data(s.userJson(r.user)));
        on("PATCH", "user", AI, this::updateUser);
        on("DELETE", "user", AI, r -> {
            s.forget(r.user);
            return Store.message("User deleted.");
        });
        // aliments
        on("GET", "aliments/favorites", AI, r -> page(r, r.user.favAliments.stream().map(id -> s.aliments.get(id))
                .filter(a -> visible(a, r.user)).map(a -> s.alimentItem(a, r.user)), 10));
        on("GET", "aliments", AI, this::aliments);
        on("POST", "aliment", AI, this::createAliment);
        on("GET", "aliment/{alimentId}", AI, r -> data(s.alimentDetail(s.aliment(r.id("alimentId"), r.user), r.user)));
        on("PATCH", "aliment/{alimentId}", AI, this::updateAliment);
        on("DELETE", "aliment/{alimentId}", AI, r -> {
            owned(r).addProperty("deleted", true);
            return Store.message("Aliment deleted.");
        });
        on("POST", "aliment/{alimentId}/favorite", AI, r -> favorite(r.user.favAliments, s.aliment(r.id("alimentId"), r.user), true));
        on("DELETE", "aliment/{alimentId}/favorite", AI, r -> favorite(r.user.favAliments, s.aliment(r.id("alimentId"), r.user), false));
        on("GET", "aliment-categories", AI, this::alimentCategories);
        on("POST", "media", AI, this::uploadMedia);
        // reference lists
        for (String[] list : new String[][]{{"recipe-types", "recipe_types"}, {"recipe-cost-types", "recipe_cost_types"},
                {"cooking-types", "cooking_types"}, {"recipe-categories", "recipe_categories"}, {"recipe-tags", "recipe_tags"}})
            on("GET", list[0], AI, r -> data(s.seed.get(list[1])));
        // recipes
        on("GET", "recipes", AI, this::recipes);
        on("GET", "recipes/now", AI, this::recipesNow);
        on("GET", "recipe/favorites", AI, r -> {
            JsonObject o = new JsonObject();
            o.add("recipes", array(r.user.favRecipes.stream().map(id -> {
                JsonObject rec = s.recipe(id);
                return s.food("recipe", id, s.recipeGrams(rec) / rec.get("nb_people").getAsInt(), null, r.user);
            })));
            return data(o);
        });
        on("GET", "recipe/{recipeId}", AI, r -> data(s.recipeJson(s.recipe(r.id("recipeId")), r.user, null)));
        on("POST", "recipe/{recipeId}/favorite", AI, r -> favorite(r.user.favRecipes, s.recipe(r.id("recipeId")), true));
        on("DELETE", "recipe/{recipeId}/favorite", AI, r -> favorite(r.user.favRecipes, s.recipe(r.id("recipeId")), false));
        on("POST", "recipes/{recipeId}/rating/toggle", AI, this::rate);
        on("DELETE", "recipes/{recipeId}/rating/delete", AI, r -> {
            int id = s.recipe(r.id("recipeId")).get("id").getAsInt();
            if (s.ratings.getOrDefault(id, Map.of()).remove(r.user.id) == null) throw err(404, "This recipe has no rating of yours.");
            return data(rating(id, r.user));
        });
        // meals
        on("POST", "meal", AI, this::createMeal);
        on("GET", "meals", AI, this::searchMeals);
        on("GET", "meal/{mealId}", AI, r -> data(s.mealJson(meal(r), r.user)));
        on("PATCH", "meal/{mealId}", AI, r -> {
            Meal m = meal(r);
            applyMeal(m, r.obj(), r.user);
            return data(Store.nutrients(s.totals(m.items)));
        });
        on("DELETE", "meal/{mealId}", AI, r -> {
            s.meals.remove(meal(r).id);
            return Store.message("Meal deleted.");
        });
        for (String type : new String[]{"aliment", "recipe"}) {
            on("POST", "meal/{mealId}/" + type, AI, r -> {
                Meal m = meal(r);
                m.items.add(item(type, r.obj(), type + "_id", r.user));
                return data(s.details(m.items, r.user));
            });
            on("DELETE", "meal/{mealId}/" + type + "/{foodId}", AI, r -> {
                Meal m = meal(r);
                int foodId = r.id("foodId");
                if (!m.items.removeIf(i -> i.type.equals(type) && i.foodId == foodId)) throw err(404, "This meal has no such " + type + ".");
                return data(s.details(m.items, r.user));
            });
            on("POST", "nutritional-day/{date}/" + type, AI, r -> {
                String date = date(r.params.get("date"), "date");
                Item it = item(type, r.obj(), type + "_id", r.user);
                it.date = date;
                s.dayEntries.put(it.id, it);
                JsonObject d = s.details(s.dayItems(r.user, date), r.user);
                d.addProperty("id", it.id);
                return created(data(d));
            });
            on("DELETE", "nutritional-day/{date}/" + type + "/{entryId}", AI, r -> {
                String date = date(r.params.get("date"), "date");
                Item it = s.dayEntries.get(r.id("entryId"));
                if (it == null || it.userId != r.user.id || !it.type.equals(type) || !date.equals(it.date))
                    throw err(404, "No such " + type + " in this nutritional day.");
                s.dayEntries.remove(it.id);
                return data(s.details(s.dayItems(r.user, date), r.user));
            });
        }
        // nutritional days
        on("GET", "nutritional-day", AI, r -> data(s.dayJson(r.user, date(r.q("date"), "date"))));
        on("GET", "nutritional-days", AI, this::nutritionalDays);
        // menus, articles
        on("GET", "menus", AI, r -> data(array(Store.stream(s.seed.getAsJsonArray("menus")).map(m -> menu(m.getAsJsonObject(), r.user)))));
        on("GET", "menu/{menuId}", AI, r -> data(menu(Store.stream(s.seed.getAsJsonArray("menus")).map(JsonElement::getAsJsonObject)
                .filter(m -> m.get("id").getAsInt() == r.id("menuId")).findFirst().orElseThrow(() -> err(404, "No query results for model [Menu].")), r.user)));
        on("GET", "articles", AI, r -> page(r, Store.stream(s.seed.getAsJsonArray("articles")).map(JsonElement::getAsJsonObject)
                .sorted(Comparator.comparing((JsonObject a) -> str(a, "date")).reversed()).map(a -> pick(a, "id", "title", "short_description", "url", "date")), 20));
        // shopping lists
        on("GET", "shopping-lists", AI, r -> data(array(s.lists.values().stream().filter(l -> l.userId == r.user.id)
                .sorted(byPosition(l -> l.position, l -> l.id)).map(l -> listJson(l, false)))));
        on("POST", "shopping-list", AI, this::createList);
        on("PATCH", "shopping-list/position", AI, r -> positions(r, id -> list(r.user, id), (l, p) -> l.position = p));
        on("GET", "shopping-list/{listId}", AI, r -> data(listJson(list(r.user, r.id("listId")), true)));
        on("DELETE", "shopping-list/{listId}", AI, r -> {
            s.lists.remove(list(r.user, r.id("listId")).id);
            return Store.message("Shopping list deleted.");
        });
        on("POST", "shopping-list/{listId}/shopping-list-item", AI, r -> {
            JsonObject b = r.obj();
            return created(data(idJson(addItem(list(r.user, r.id("listId")), required(b, "name"), intOrNull(b, "position")).id)));
        });
        on("PUT", "shopping-list/{listId}/shopping-list-item/{itemId}", AI, r -> {
            ListItem it = listItem(r);
            JsonObject b = r.obj();
            if (b.has("name")) it.name = required(b, "name");
            if (b.has("done")) it.done = Boolean.TRUE.equals(Store.bool(b, "done"));
            if (b.has("position")) it.position = intOrNull(b, "position");
            return data(itemJson(it));
        });
        on("DELETE", "shopping-list/{listId}/shopping-list-item/{itemId}", AI, r -> {
            ListItem it = listItem(r);
            list(r.user, r.id("listId")).items.remove(it);
            return Store.message("Item deleted.");
        });
        on("PUT", "shopping-list/{listId}/shopping-list-items/position", AI, r -> {
            ShoppingList l = list(r.user, r.id("listId"));
            return positions(r, id -> l.items.stream().filter(i -> i.id == id).findFirst()
                    .orElseThrow(() -> err(404, "No such item in this shopping list.")), (i, p) -> i.position = p);
        });
        on("POST", "shopping-list/{listId}/add-aliment", AI, r -> {
            ShoppingList l = list(r.user, r.id("listId"));
            JsonObject a = s.aliment(requiredInt(r.obj(), "aliment_id"), r.user);
            return created(data(idJson(addItem(l, str(a, "name"), null).id)));
        });
        on("POST", "shopping-list/{listId}/add-recipe", AI, this::addRecipeToList);
        // fridge
        on("GET", "user-fridge", AI, r -> data(array(r.user.fridge.stream().map(id -> s.aliments.get(id))
                .filter(a -> visible(a, r.user)).map(a -> s.alimentItem(a, r.user)))));
        on("GET", "user-fridge/recipes", AI, this::fridgeRecipes);
        on("POST", "user-fridge/aliment", AI, r -> favorite(r.user.fridge, s.aliment(requiredInt(r.obj(), "aliment_id"), r.user), true));
        on("DELETE", "user-fridge/aliment/{aliment_id}", AI, r -> {
            if (!r.user.fridge.remove(r.id("aliment_id"))) throw err(404, "This aliment is not in the fridge.");
            return Store.message("Aliment removed from the fridge.");
        });
        // search, files
        on("POST", "/1/indexes/{index}/query", 0, r -> Search.run(s, r.obj(), s.bearer(r.header("Authorization"))));
        // Images here are not stored files: each is a generated 64×64 block of one colour taken
        // from the name's hash, so a given name always gives the same colour.
        on("GET", "/images/{name}", 0, r -> Resp.bytes(png(r.params.get("name")), "image/png"));
        on("GET", "/media/{mediaId}/{name}", 0, r -> {
            Store.Media m = s.media.get(r.id("mediaId"));
            if (m == null) throw err(404, "Media not found.");
            return Resp.bytes(m.bytes, m.type);
        });
        // Pages here hold nothing but their slug, used both as title and as text.
        on("GET", "/pages/{slug}", 0, r -> Resp.bytes(("<!doctype html><meta charset=utf-8><title>" + r.params.get("slug")
                + "</title><p>" + r.params.get("slug")).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
    }

    private void on(String method, String path, int flags, H handler) {
        table.add(new Route(method, path, flags, handler));
    }

    Resp dispatch(Req r) {
        boolean pathFound = false;
        for (Route rt : table) {
            Matcher m = rt.pattern.matcher(r.path);
            if (!m.matches()) continue;
            pathFound = true;
            if (!rt.method.equals(r.method)) continue;
            for (int i = 0; i < rt.names.size(); i++) r.params.put(rt.names.get(i), m.group(i + 1));
            if ((rt.flags & A) != 0 && (r.user = s.bearer(r.header("Authorization"))) == null) throw err(401, "Unauthenticated.");
            if ((rt.flags & I) != 0) {
                String inst = r.header("X-HK-Installation-Id");
                if (inst == null || !s.installations.containsKey(inst)) throw err(403, INSTALLATION_ERROR);
            }
            Object out = rt.handler.handle(r);
            return out instanceof Resp ? (Resp) out : new Resp(200, (JsonElement) out);
        }
        throw pathFound ? err(405, "The " + r.method + " method is not supported for this route.") : err(404, "Not Found");
    }

    // ---- helpers ----

    static JsonObject data(JsonElement e) {
        JsonObject o = new JsonObject();
        o.add("data", e);
        return o;
    }

    static Resp created(JsonElement e) {
        return new Resp(201, e);
    }

    static JsonObject idJson(int id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.get(k));
        return o;
    }

    /** {data, meta:{pagination}} for one page (page from 1, limit per page). */
    JsonObject page(Req r, Stream<JsonObject> items, int defaultLimit) {
        List<JsonObject> all = items.collect(Collectors.toList());
        int limit = Math.max(1, r.qi("limit", defaultLimit)), page = Math.max(1, r.qi("page", 1));
        int total = all.size(), pages = Math.max(1, (total + limit - 1) / limit);
        List<JsonObject> slice = all.subList(Math.min(total, (page - 1) * limit), Math.min(total, page * limit));
        JsonObject links = new JsonObject();
        if (page > 1) links.addProperty("previous", s.base + r.path + "?page=" + (page - 1) + "&limit=" + limit);
        if (page < pages) links.addProperty("next", s.base + r.path + "?page=" + (page + 1) + "&limit=" + limit);
        JsonObject p = new JsonObject();
        p.addProperty("total", total);
        p.addProperty("count", slice.size());
        p.addProperty("per_page", limit);
        p.addProperty("current_page", page);
        p.addProperty("total_pages", pages);
        p.add("links", links);
        JsonObject meta = new JsonObject();
        meta.add("pagination", p);
        JsonObject o = data(array(slice.stream()));
        o.add("meta", meta);
        return o;
    }

    static String required(JsonObject b, String key) {
        String v = str(b, key);
        if (v == null || v.trim().isEmpty()) throw invalid(key, "The " + key.replace('_', ' ') + " field is required.");
        return v.trim();
    }

    static int requiredInt(JsonObject b, String key) {
        Double v = num(b, key);
        if (v == null) throw invalid(key, "The " + key.replace('_', ' ') + " field is required.");
        return v.intValue();
    }

    static Integer intOrNull(JsonObject b, String key) {
        Double v = num(b, key);
        return v == null ? null : v.intValue();
    }

    static String date(String value, String field) {
        try {
            return LocalDate.parse(value == null ? "" : value).toString();
        } catch (DateTimeParseException e) {
            throw invalid(field, "The " + field.replace('_', ' ') + " does not match the format Y-m-d.");
        }
    }

    boolean visible(JsonObject a, User u) {
        return a != null && !a.has("deleted") && ("public".equals(str(a, "status")) || Store.owner(a) == u.id);
    }

    static JsonObject favorite(Set<Integer> set, JsonObject target, boolean add) {
        int id = target.get("id").getAsInt();
        if (add) set.add(id);
        else if (!set.remove(id)) throw err(404, "Not in the list.");
        return Store.message(add ? "Added." : "Removed.");
    }

    static <T> Comparator<T> byPosition(java.util.function.Function<T, Integer> position, java.util.function.Function<T, Integer> id) {
        return Comparator.comparing(position, Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(id);
    }

    // ---- auth, installations, user ----

    private Object createInstallation(Req r) {
        JsonObject b = r.obj().deepCopy();
        String id = UUID.randomUUID().toString();
        b.addProperty("id", id);
        s.installations.put(id, b);
        return created(b);
    }

    private Object updateInstallation(Req r) {
        String id = r.params.get("installation_id");
        JsonObject inst = s.installations.get(id);
        if (inst == null) throw err(404, "Installation not found.");
        r.obj().entrySet().forEach(e -> inst.add(e.getKey(), e.getValue()));
        inst.addProperty("id", id);
        r.user = s.bearer(r.header("Authorization"));
        return inst;
    }

    private Object login(Req r) {
        JsonObject b = r.obj();
        User u = s.userByEmail(required(b, "email"));
        if (u == null || !required(b, "password").equals(u.password)) throw err(401, "These credentials do not match our records.");
        r.user = u;
        return s.issueTokens(u);
    }

    private Object refresh(Req r) {
        Integer id = s.refreshTokens.remove(String.valueOf(str(r.obj(), "refresh_token")));
        User u = id == null ? null : s.users.get(id);
        if (u == null) throw err(401, "The refresh token is invalid.");
        r.user = u;
        return s.issueTokens(u);
    }

    /**
     * Sends nothing: despite the message, it only checks that the email belongs to a stored user.
     */
    private Object resetPassword(Req r) {
        if (s.userByEmail(required(r.obj(), "email")) == null) throw invalid("email", "We can't find a user with that email address.");
        return Store.message("We have emailed your password reset link!");
    }

    private Object checkEmail(Req r) {
        if (s.userByEmail(required(r.obj(), "email")) != null) throw err(404, "The email has already been taken.");
        return Store.message("The email is available.");
    }

    private Object register(Req r) {
        JsonObject b = r.obj();
        String email = required(b, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) throw invalid("email", "The email must be a valid email address.");
        if (s.userByEmail(email) != null) throw invalid("email", "The email has already been taken.");
        required(b, "password");
        User u = s.register(b, !Boolean.FALSE.equals(Store.bool(b, "is_validated")));
        r.user = u;
        return created(s.issueTokens(u));
    }

    private Object updateUser(Req r) {
        JsonObject b = r.obj();
        String email = str(b, "email");
        if (email != null && !email.equalsIgnoreCase(r.user.email)) {
            if (s.userByEmail(email) != null) throw invalid("email", "The email has already been taken.");
            r.user.email = email;
        }
        String password = str(b, "password");
        if (password != null && !password.isEmpty()) r.user.password = password;
        s.updateProfile(r.user, b);
        return data(s.userJson(r.user));
    }

    // ---- aliments, categories, media ----

    private Object aliments(Req r) {
        String only = r.q("only_custom");
        boolean custom = "true".equals(only) || "1".equals(only);
        Stream<JsonObject> st = s.aliments.values().stream().filter(a -> visible(a, r.user) && (!custom || Store.owner(a) == r.user.id));
        int category = r.qi("aliment_category_id", -1);
        if (category >= 0) {
            JsonObject c = s.categories.get(category);
            if (c == null) throw err(404, "No query results for model [AlimentCategory] " + category);
            st = st.filter(a -> s.categorySlugs(a).contains(c.get("slug")));
        }
        return page(r, st.map(a -> s.alimentItem(a, r.user)), 10);
    }

    private Object alimentCategories(Req r) {
        int parent = r.qi("aliment_category_id", -1);
        return page(r, s.categories.values().stream().filter(c -> parent < 0 ? !c.has("parent_id") : c.has("parent_id")
                && c.get("parent_id").getAsInt() == parent).map(s::categoryItem), 10);
    }

    private JsonObject owned(Req r) {
        JsonObject a = s.aliment(r.id("alimentId"), r.user);
        if (Store.owner(a) != r.user.id) throw err(403, "This action is unauthorized.");
        return a;
    }

    private Object createAliment(Req r) {
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId());
        a.addProperty("user_id", r.user.id);
        a.addProperty("status", "private");
        JsonArray zero = new JsonArray();
        for (int i = 0; i < Store.N.length; i++) zero.add(0.0);
        a.add("n", zero);
        applyAliment(a, r.obj(), r.user, true);
        s.aliments.put(a.get("id").getAsInt(), a);
        return created(idJson(a.get("id").getAsInt()));
    }

    private Object updateAliment(Req r) {
        JsonObject a = owned(r);
        applyAliment(a, r.obj(), r.user, false);
        return idJson(a.get("id").getAsInt());
    }

    /** Applies an AddAlimentBody {name, description, base_quantity, image_id, is_favorite, nutritional_details{...}}. */
    private void applyAliment(JsonObject a, JsonObject b, User u, boolean create) {
        if (create || b.has("name")) a.addProperty("name", required(b, "name"));
        if (b.has("description")) a.add("description", b.get("description"));
        if (b.has("base_quantity")) a.addProperty("base_quantity", intOrNull(b, "base_quantity"));
        if (b.has("status") && "public".equals(str(b, "status"))) a.addProperty("status", "public");
        Integer image = intOrNull(b, "image_id");
        if (image != null) {
            if (!s.media.containsKey(image)) throw invalid("image_id", "The selected image id is invalid.");
            a.addProperty("image_id", image);
        }
        if (b.has("nutritional_details") && b.get("nutritional_details").isJsonObject()) {
            JsonObject nd = b.getAsJsonObject("nutritional_details");
            JsonArray n = a.getAsJsonArray("n");
            for (int i = 0; i < Store.N.length; i++) {
                Double v = num(nd, Store.N[i]);
                if (v != null && v < 0) throw invalid("nutritional_details." + Store.N[i], "The value must be at least 0.");
                if (v != null) n.set(i, new com.google.gson.JsonPrimitive(v));
            }
        }
        Boolean fav = Store.bool(b, "is_favorite");
        int id = a.get("id").getAsInt();
        if (Boolean.TRUE.equals(fav)) u.favAliments.add(id);
        else if (Boolean.FALSE.equals(fav)) u.favAliments.remove(id);
    }

    private Object uploadMedia(Req r) {
        String ct = r.header("Content-Type");
        int at = ct == null ? -1 : ct.indexOf("boundary=");
        if (at < 0) throw invalid("media", "The media must be a file.");
        byte[] boundary = ("--" + ct.substring(at + 9).split(";")[0].replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] raw = r.raw;
        for (int pos = indexOf(raw, boundary, 0); pos >= 0; ) {
            int headStart = pos + boundary.length + 2, headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = headEnd < 0 ? -1 : indexOf(raw, boundary, headEnd + 4);
            if (next < 0) break;
            String head = new String(raw, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.matches("(?is).*name=\"media\".*")) {
                Store.Media m = new Store.Media();
                m.id = s.nextId();
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head), type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                m.name = fn.find() && !fn.group(1).isEmpty() ? fn.group(1).replaceAll("[^\\w.-]", "_") : "media-" + m.id;
                m.type = type.find() ? type.group(1) : "application/octet-stream";
                m.bytes = Arrays.copyOfRange(raw, headEnd + 4, next - 2);
                s.media.put(m.id, m);
                JsonObject o = idJson(m.id);
                o.addProperty("url", s.mediaUrl(m));
                return created(o);
            }
            pos = next;
        }
        throw invalid("media", "The media field is required.");
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small solid PNG whose colour depends on the name, for the catalogue's image URLs. */
    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x606060 | (name.hashCode() & 0x9f9f9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- recipes ----

    private Object recipes(Req r) {
        Stream<JsonObject> st = s.recipes.values().stream();
        String[][] filters = {{"recipe_type_id", "types", "recipe_types"}, {"type_id", "types", "recipe_types"},
                {"recipe_category_id", "categories", "recipe_categories"}, {"category_id", "categories", "recipe_categories"},
                {"recipe_tag_id", "tags", "recipe_tags"}, {"tag_id", "tags", "recipe_tags"}};
        for (String[] f : filters) {
            int id = r.qi(f[0], -1);
            if (id < 0) continue;
            JsonElement slug = Store.stream(s.seed.getAsJsonArray(f[2])).map(JsonElement::getAsJsonObject)
                    .filter(o -> o.get("id").getAsInt() == id).map(o -> o.get("slug")).findFirst().orElse(null);
            st = st.filter(rec -> rec.getAsJsonArray(f[1]).contains(slug));
        }
        return page(r, st.map(rec -> s.recipeJson(rec, r.user, null)), 10);
    }

    /** Recipes of the moment: breakfast ones before 10 h, desserts in the afternoon, dishes otherwise; rotated daily. */
    private Object recipesNow(Req r) {
        LocalDateTime now = LocalDateTime.now();
        String type = now.getHour() < 10 ? "petit-dejeuner" : now.getHour() >= 15 && now.getHour() < 18 ? "dessert" : "plat";
        List<JsonObject> matching = s.recipes.values().stream()
                .filter(rec -> Store.stream(rec.getAsJsonArray("types")).anyMatch(t -> t.getAsString().equals(type))).collect(Collectors.toList());
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < Math.min(3, matching.size()); i++) out.add(matching.get((now.getDayOfYear() + i) % matching.size()));
        return data(array(out.stream().map(rec -> s.recipeJson(rec, r.user, null))));
    }

    private JsonObject rating(int recipeId, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("average", s.average(recipeId));
        o.addProperty("count", s.ratingCount(recipeId));
        o.addProperty("rated_value", s.ratings.getOrDefault(recipeId, Map.of()).get(u.id));
        return o;
    }

    private Object rate(Req r) {
        int id = s.recipe(r.id("recipeId")).get("id").getAsInt();
        int value = requiredInt(r.obj(), "value");
        if (value < 1 || value > 5) throw invalid("value", "The value must be between 1 and 5.");
        s.ratings.computeIfAbsent(id, k -> new java.util.HashMap<>()).put(r.user.id, value);
        return data(rating(id, r.user));
    }

    private JsonObject menu(JsonObject m, User u) {
        JsonObject o = pick(m, "id", "name");
        o.add("recipes", array(Store.stream(m.getAsJsonArray("recipes")).map(id -> s.recipeJson(s.recipe(id.getAsInt()), u, null))));
        return o;
    }

    private Object fridgeRecipes(Req r) {
        List<JsonObject> scored = new ArrayList<>();
        for (JsonObject rec : s.recipes.values()) {
            JsonArray ings = rec.getAsJsonArray("ingredients");
            long have = Store.stream(ings).filter(i -> r.user.fridge.contains(i.getAsJsonArray().get(0).getAsInt())).count();
            if (have > 0) scored.add(s.recipeJson(rec, r.user, Store.round((double) have / ings.size())));
        }
        scored.sort(Comparator.comparingDouble((JsonObject o) -> -o.get("match_score").getAsDouble()));
        return data(array(scored.stream()));
    }

    // ---- meals and nutritional days ----

    /** An aliment or recipe with its quantity in grams (default: base quantity, or one portion) from {aliment_id|recipe_id|id, quantity, cooking_type}. */
    private Item item(String type, JsonObject b, String idKey, User u) {
        int id = requiredInt(b, idKey);
        JsonObject food = s.lookup(type, id, u);
        Double quantity = num(b, "quantity");
        if (quantity == null) quantity = "recipe".equals(type) ? s.recipeGrams(food) / food.get("nb_people").getAsInt() : Store.baseQuantity(food);
        if (quantity <= 0) throw invalid("quantity", "The quantity must be greater than 0.");
        Item it = new Item();
        it.id = s.nextId();
        it.userId = u.id;
        it.type = type;
        it.foodId = id;
        it.quantity = quantity;
        it.cookingType = b.has("cooking_type") ? str(b, "cooking_type") : str(food, "cooking_type");
        return it;
    }

    private Meal meal(Req r) {
        Meal m = s.meals.get(r.id("mealId"));
        if (m == null || m.userId != r.user.id) throw err(404, "No query results for model [Meal].");
        return m;
    }

    private static final List<String> MEAL_TYPES = List.of("breakfast", "lunch", "dinner", "snack");

    /** Applies an AddMealBody {name, description, meal_type, date "yyyy-MM-dd HH:mm", food_items:[FoodType]}. */
    private void applyMeal(Meal m, JsonObject b, User u) {
        String mealType = m.mealType, d = m.date;
        if (b.has("meal_type") || m.mealType == null) {
            mealType = required(b, "meal_type");
            if (!MEAL_TYPES.contains(mealType)) throw invalid("meal_type", "The selected meal type is invalid.");
        }
        if (str(b, "date") != null) {
            d = str(b, "date");
            date(d.length() >= 10 ? d.substring(0, 10) : d, "date");
        } else if (d == null) d = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // one meal of a type per day: the app reads a 422 here as "a meal of this type already exists for this day"
        String sameType = mealType;
        if (s.mealsOn(u, d.substring(0, 10)).stream().anyMatch(o -> o != m && sameType.equals(o.mealType)))
            throw invalid("meal_type", "A meal of this type already exists for this day.");
        m.mealType = mealType;
        m.date = d;
        if (b.has("name")) m.name = str(b, "name");
        if (b.has("description")) m.description = str(b, "description");
        if (b.has("food_items") && b.get("food_items").isJsonArray()) {
            List<Item> items = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("food_items")) {
                JsonObject ft = e.getAsJsonObject();
                JsonObject food = ft.has("food") && ft.get("food").isJsonObject() ? ft.getAsJsonObject("food")
                        : ft.has("data") && ft.get("data").isJsonObject() ? ft.getAsJsonObject("data") : ft;
                String type = str(ft, "type") == null ? "aliment" : str(ft, "type");
                items.add(item(type, food, food == ft ? type + "_id" : "id", u));
            }
            m.items = items;
        }
        if (m.name == null) m.name = m.mealType;
    }

    private Object createMeal(Req r) {
        Meal m = new Meal();
        m.id = s.nextId();
        m.userId = r.user.id;
        applyMeal(m, r.obj(), r.user);
        s.meals.put(m.id, m);
        return created(idJson(m.id));
    }

    private Object searchMeals(Req r) {
        String q = r.q("query") == null ? "" : r.q("query").trim().toLowerCase();
        return page(r, s.meals.values().stream().filter(m -> m.userId == r.user.id)
                .filter(m -> q.isEmpty() || (m.name + " " + m.description + " " + m.items.stream()
                        .map(i -> str("recipe".equals(i.type) ? s.recipes.get(i.foodId) : s.aliments.get(i.foodId), "name"))
                        .collect(Collectors.joining(" "))).toLowerCase().contains(q))
                .sorted(Comparator.comparing((Meal m) -> m.date).reversed()).map(m -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", m.id);
                    o.addProperty("name", m.name);
                    o.addProperty("description", m.description);
                    o.addProperty("date", m.date);
                    o.addProperty("calories", Store.round(s.totals(m.items)[0]));
                    return o;
                }), 10);
    }

    private Object nutritionalDays(Req r) {
        LocalDate start = LocalDate.parse(date(r.q("start_date"), "start_date")), end = LocalDate.parse(date(r.q("end_date"), "end_date"));
        if (end.isBefore(start) || end.isAfter(start.plusDays(366))) throw invalid("end_date", "The end date must be within a year after the start date.");
        JsonArray out = new JsonArray();
        for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
            String day = d.toString();
            List<Item> items = s.dayItems(r.user, day);
            int mealCount = s.mealsOn(r.user, day).size();
            if (items.isEmpty() && mealCount == 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", s.dayId(r.user, day));
            o.addProperty("date", day);
            o.addProperty("number_of_meals", mealCount);
            o.addProperty("has_excess", s.excess(s.totals(items), s.objectives(r.user)));
            out.add(o);
        }
        return data(out);
    }

    // ---- shopping lists ----

    private ShoppingList list(User u, int id) {
        ShoppingList l = s.lists.get(id);
        if (l == null || l.userId != u.id) throw err(404, "No query results for model [ShoppingList] " + id);
        return l;
    }

    private ListItem listItem(Req r) {
        int id = r.id("itemId");
        return list(r.user, r.id("listId")).items.stream().filter(i -> i.id == id).findFirst()
                .orElseThrow(() -> err(404, "No query results for model [ShoppingListItem] " + id));
    }

    private ListItem addItem(ShoppingList l, String name, Integer position) {
        ListItem it = new ListItem();
        it.id = s.nextId();
        it.name = name;
        it.position = position;
        l.items.add(it);
        return it;
    }

    private static JsonObject itemJson(ListItem it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("name", it.name);
        o.addProperty("done", it.done);
        o.addProperty("position", it.position);
        return o;
    }

    private static JsonObject listJson(ShoppingList l, boolean withItems) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("name", l.name);
        o.addProperty("position", l.position);
        if (withItems) o.add("items", array(l.items.stream().sorted(byPosition((ListItem i) -> i.position, i -> i.id)).map(Routes::itemJson)));
        return o;
    }

    private Object createList(Req r) {
        JsonObject b = r.obj();
        ShoppingList l = new ShoppingList();
        l.id = s.nextId();
        l.userId = r.user.id;
        l.name = required(b, "name");
        Integer position = intOrNull(b, "position");
        l.position = position != null ? position : (int) s.lists.values().stream().filter(x -> x.userId == r.user.id).count();
        s.lists.put(l.id, l);
        return created(data(idJson(l.id)));
    }

    /** Body [{id, position}, ...]: sets each target's position. */
    private <T> Object positions(Req r, java.util.function.IntFunction<T> find, java.util.function.BiConsumer<T, Integer> set) {
        List<Runnable> updates = new ArrayList<>();
        for (JsonElement e : r.arr()) {
            JsonObject o = e.getAsJsonObject();
            T target = find.apply(requiredInt(o, "id"));
            Integer position = intOrNull(o, "position");
            updates.add(() -> set.accept(target, position));
        }
        updates.forEach(Runnable::run);
        return Store.message("Positions updated.");
    }

    private Object addRecipeToList(Req r) {
        ShoppingList l = list(r.user, r.id("listId"));
        JsonObject b = r.obj();
        JsonObject rec = s.recipe(requiredInt(b, "recipe_id"));
        Integer people = intOrNull(b, "nb_people");
        double factor = (people == null || people <= 0 ? rec.get("nb_people").getAsInt() : people) / rec.get("nb_people").getAsDouble();
        JsonArray ids = new JsonArray();
        for (JsonElement ing : rec.getAsJsonArray("ingredients")) {
            JsonArray pair = ing.getAsJsonArray();
            String name = str(s.aliments.get(pair.get(0).getAsInt()), "name") + " - " + Math.round(pair.get(1).getAsDouble() * factor) + " g";
            ids.add(addItem(l, name, null).id);
        }
        JsonObject o = new JsonObject();
        o.add("items", ids);
        return created(data(o));
    }
}
