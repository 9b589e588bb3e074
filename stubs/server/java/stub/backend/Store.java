// Stand-in for the app's backend: the in-memory data (seeded from seed.json, plus what the app creates)
// and the JSON views and nutritional computations the routes answer with.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stub.backend.BackendStub.err;

final class Store {
    /** Nutrient keys, in the order of the seed's "n" arrays; values are per 100 g. */
    static final String[] N = {"calories", "proteins", "phosphore", "potassium", "sodium", "carbohydrates", "lipids", "drink"};

    final String base;
    final JsonObject seed;
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> aliments = new LinkedHashMap<>();
    final Map<Integer, JsonObject> recipes = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> installations = new HashMap<>();
    final Map<String, Integer> accessTokens = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<Integer, Meal> meals = new LinkedHashMap<>();
    final Map<Integer, Item> dayEntries = new LinkedHashMap<>();
    final Map<String, Integer> dayIds = new HashMap<>();
    final Map<Integer, ShoppingList> lists = new LinkedHashMap<>();
    final Map<Integer, Media> media = new HashMap<>();
    /** recipe id -> (user id -> rating). */
    final Map<Integer, Map<Integer, Integer>> ratings = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    static final class User {
        int id;
        String hashId, email, password;
        boolean confirmed;
        JsonObject profile = new JsonObject();
        final Set<Integer> favAliments = new LinkedHashSet<>(), favRecipes = new LinkedHashSet<>(), fridge = new LinkedHashSet<>();
    }

    /** One aliment or recipe with its quantity (grams), in a meal or directly in a day. */
    static final class Item {
        int id, foodId, userId;
        String type, cookingType, date;
        double quantity;
    }

    static final class Meal {
        int id, userId;
        String name, description, mealType, date;
        List<Item> items = new ArrayList<>();
    }

    static final class ShoppingList {
        int id, userId;
        String name;
        Integer position;
        final List<ListItem> items = new ArrayList<>();
    }

    static final class ListItem {
        int id;
        String name;
        boolean done;
        Integer position;
    }

    static final class Media {
        int id;
        String name, type;
        byte[] bytes;
    }

    private Store(String base, JsonObject seed) {
        this.base = base;
        this.seed = seed;
        absolutize(seed);
        each("aliment_categories", c -> categories.put(c.get("id").getAsInt(), c));
        each("aliments", a -> {
            a.addProperty("status", "public");
            aliments.put(a.get("id").getAsInt(), a);
        });
        each("recipes", r -> recipes.put(r.get("id").getAsInt(), r));
        each("articles", a -> a.addProperty("url", base + "/pages/" + a.get("slug").getAsString()));
        each("users", u -> register(u, true));
    }

    static Store seeded(String base) {
        return new Store(base, JsonParser.parseString(readSeed()).getAsJsonObject());
    }

    /** seed.json from -Dstub.backend.seed, the class path, or stubs/server/seed.json under the working directory. */
    private static String readSeed() {
        try {
            String prop = System.getProperty("stub.backend.seed");
            if (prop != null) return Files.readString(Paths.get(prop));
            try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
                if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String p : new String[]{"stubs/server/seed.json", "seed.json", "../stubs/server/seed.json"}) {
                Path path = Paths.get(p);
                if (Files.isRegularFile(path)) return Files.readString(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("seed.json not found (set -Dstub.backend.seed=PATH)");
    }

    private void each(String key, java.util.function.Consumer<JsonObject> f) {
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(e -> f.accept(e.getAsJsonObject()));
    }

    /** Turns the seed's "/images/..." paths into URLs served by this stand-in. */
    private void absolutize(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) absolutize(v.getAsJsonObject());
            else if (v.isJsonArray()) v.getAsJsonArray().forEach(x -> { if (x.isJsonObject()) absolutize(x.getAsJsonObject()); });
            else if (v.isJsonPrimitive() && v.getAsString().startsWith("/images/")) e.setValue(new JsonPrimitive(base + v.getAsString()));
        }
    }

    int nextId() {
        return ++nextId;
    }

    String token() {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- users, tokens, installations ----

    User register(JsonObject body, boolean confirmed) {
        User u = new User();
        u.id = nextId();
        u.hashId = token().substring(0, 16);
        u.email = str(body, "email");
        u.password = str(body, "password");
        u.confirmed = confirmed;
        updateProfile(u, body);
        users.put(u.id, u);
        return u;
    }

    void updateProfile(User u, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (!List.of("id", "hash_id", "email", "password", "is_validated").contains(e.getKey()))
                u.profile.add(e.getKey(), e.getValue().deepCopy());
    }

    User userByEmail(String email) {
        return email == null ? null : users.values().stream().filter(u -> email.equalsIgnoreCase(u.email)).findFirst().orElse(null);
    }

    JsonObject userJson(User u) {
        JsonObject o = u.profile.deepCopy();
        o.addProperty("id", u.id);
        o.addProperty("hash_id", u.hashId);
        o.addProperty("email", u.email);
        o.addProperty("is_validated", u.confirmed);
        return o;
    }

    /**
     * The reply follows the OAuth 2 token response, whose expires_in gives the access token's
     * lifetime in seconds, but this stub never expires a token: both tokens stay in accessTokens
     * and refreshTokens until forget removes them.
     */
    JsonObject issueTokens(User u) {
        JsonObject o = new JsonObject();
        String access = token(), refresh = token();
        accessTokens.put(access, u.id);
        refreshTokens.put(refresh, u.id);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", 3600);
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    /** The user of an "Authorization: Bearer TOKEN" header, or null. */
    User bearer(String header) {
        // Only the exact prefix "Bearer " with a capital B and one space is accepted here,
        // although HTTP treats the scheme name as case-insensitive, so a header such as "bearer
        // TOKEN" gives null in this stub.
        if (header == null || !header.startsWith("Bearer ")) return null;
        Integer id = accessTokens.get(header.substring(7).trim());
        return id == null ? null : users.get(id);
    }

    void forget(User u) {
        users.remove(u.id);
        accessTokens.values().removeIf(id -> id == u.id);
        refreshTokens.values().removeIf(id -> id == u.id);
        meals.values().removeIf(m -> m.userId == u.id);
        dayEntries.values().removeIf(i -> i.userId == u.id);
        lists.values().removeIf(l -> l.userId == u.id);
        aliments.values().stream().filter(a -> owner(a) == u.id).forEach(a -> a.addProperty("deleted", true));
        ratings.values().forEach(m -> m.remove(u.id));
    }

    // ---- catalogue lookups ----

    static int owner(JsonObject aliment) {
        return aliment.has("user_id") ? aliment.get("user_id").getAsInt() : -1;
    }

    /** An aliment the user may see: public ones and their own; 404 otherwise. */
    JsonObject aliment(int id, User u) {
        JsonObject a = aliments.get(id);
        if (a == null || a.has("deleted") || ("private".equals(str(a, "status")) && (u == null || owner(a) != u.id)))
            throw err(404, "No query results for model [Aliment] " + id);
        return a;
    }

    JsonObject recipe(int id) {
        JsonObject r = recipes.get(id);
        if (r == null) throw err(404, "No query results for model [Recipe] " + id);
        return r;
    }

    JsonObject lookup(String type, int id, User u) {
        if ("recipe".equals(type)) return recipe(id);
        if ("aliment".equals(type)) return aliment(id, u);
        throw BackendStub.invalid("type", "The type must be aliment or recipe.");
    }

    /** Seed objects of a reference list (recipe_tags, recipe_types, recipe_categories) named by slug. */
    JsonArray bySlug(String list, JsonArray slugs) {
        JsonArray out = new JsonArray();
        for (JsonElement s : slugs)
            for (JsonElement o : seed.getAsJsonArray(list))
                if (s.getAsString().equals(str(o.getAsJsonObject(), "slug"))) out.add(o);
        return out;
    }

    /** Slugs of an aliment's category and of its parents. */
    JsonArray categorySlugs(JsonObject a) {
        JsonArray out = new JsonArray();
        JsonObject c = a.has("category") && !a.get("category").isJsonNull() ? categories.get(a.get("category").getAsInt()) : null;
        while (c != null) {
            out.add(c.get("slug"));
            c = c.has("parent_id") ? categories.get(c.get("parent_id").getAsInt()) : null;
        }
        return out;
    }

    String imageUrl(String type, JsonObject o) {
        if (o.has("image_id") && !o.get("image_id").isJsonNull() && media.containsKey(o.get("image_id").getAsInt()))
            return mediaUrl(media.get(o.get("image_id").getAsInt()));
        if (o.has("image")) return str(o, "image");
        return base + "/images/" + type + "-" + o.get("id").getAsInt() + ".png";
    }

    String mediaUrl(Media m) {
        return base + "/media/" + m.id + "/" + m.name;
    }

    // ---- nutrition ----

    static double[] n(JsonObject aliment) {
        double[] v = new double[N.length];
        JsonArray arr = aliment.getAsJsonArray("n");
        for (int i = 0; i < v.length; i++) v[i] = arr.get(i).getAsDouble();
        return v;
    }

    static boolean isDrink(JsonObject aliment) {
        return n(aliment)[7] > 0;
    }

    double recipeGrams(JsonObject r) {
        double g = 0;
        for (JsonElement ing : r.getAsJsonArray("ingredients")) g += ing.getAsJsonArray().get(1).getAsDouble();
        return g;
    }

    /** Nutrients per 100 g: an aliment's own values, or a recipe's ingredients summed over its total weight. */
    double[] per100(String type, int id) {
        if (!"recipe".equals(type)) return n(aliments.get(id));
        JsonObject r = recipes.get(id);
        double[] sum = new double[N.length];
        for (JsonElement ing : r.getAsJsonArray("ingredients")) {
            JsonArray pair = ing.getAsJsonArray();
            add(sum, n(aliments.get(pair.get(0).getAsInt())), pair.get(1).getAsDouble() / 100);
        }
        double grams = recipeGrams(r);
        for (int i = 0; i < sum.length; i++) sum[i] = grams > 0 ? sum[i] * 100 / grams : 0;
        return sum;
    }

    static void add(double[] acc, double[] v, double factor) {
        for (int i = 0; i < acc.length; i++) acc[i] += v[i] * factor;
    }

    /** Sum over items of per-100 g values × quantity / 100. */
    double[] totals(Collection<Item> items) {
        double[] acc = new double[N.length];
        for (Item it : items) add(acc, per100(it.type, it.foodId), it.quantity / 100);
        return acc;
    }

    static JsonObject nutrients(double[] v) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < N.length; i++) o.addProperty(N[i], round(v[i]));
        return o;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Daily objectives derived from the stored profile (dry weight, kidney-disease stage, kalemia, urine volume). */
    JsonObject objectives(User u) {
        JsonObject p = u.profile;
        double weight = num(p, "weight_infos", "dry_weight", 0);
        if (weight <= 0) weight = 70;
        String stage = p.has("irc_infos") && p.get("irc_infos").isJsonObject() ? str(p.getAsJsonObject("irc_infos"), "profile") : null;
        boolean ckd = stage != null && stage.startsWith("irc"), late = "irc5".equals(stage);
        double calories = weight * (late ? 35 : 30);
        double proteinObjective = num(p, "irc_infos", "protein_objective", 0);
        double proteins = proteinObjective > 3 ? proteinObjective
                : weight * (proteinObjective > 0 ? proteinObjective : late ? 1.2 : ckd ? 0.8 : 1.0);
        double urine = num(p, "liquid_infos", "urine_by_day", -1);
        JsonObject o = new JsonObject();
        o.addProperty("calories", round(calories));
        o.addProperty("proteins", round(proteins));
        o.addProperty("max_phosphore", late ? 800.0 : ckd ? 1000.0 : 1200.0);
        o.addProperty("max_potassium", late || num(p, "check_up", "kalemia", 0) > 5 ? 2000.0 : ckd ? 3000.0 : 4000.0);
        o.addProperty("max_sodium", 2300.0);
        o.addProperty("carbohydrates", round(calories * 0.5 / 4));
        o.addProperty("lipids", round(calories * 0.35 / 9));
        o.addProperty("max_drink", urine >= 0 ? urine + 500 : 1500.0);
        return o;
    }

    boolean excess(double[] t, JsonObject obj) {
        String[] keys = {"calories", "proteins", "max_phosphore", "max_potassium", "max_sodium", null, null, "max_drink"};
        for (int i = 0; i < keys.length; i++)
            if (keys[i] != null && t[i] > obj.get(keys[i]).getAsDouble()) return true;
        return false;
    }

    double average(int recipeId) {
        Map<Integer, Integer> m = ratings.getOrDefault(recipeId, Map.of());
        return m.isEmpty() ? 0 : round(m.values().stream().mapToInt(Integer::intValue).average().orElse(0));
    }

    int ratingCount(int recipeId) {
        return ratings.getOrDefault(recipeId, Map.of()).size();
    }

    // ---- JSON views ----

    /** The app's Food: a catalogue entry with a quantity (grams) and the calories of that quantity. */
    JsonObject food(String type, int id, double quantity, String cooking, User u) {
        boolean recipe = "recipe".equals(type);
        JsonObject src = recipe ? recipes.get(id) : aliments.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(src, "name"));
        o.addProperty("calories", round(per100(type, id)[0] * quantity / 100));
        o.addProperty("quantity", (int) Math.round(quantity));
        o.addProperty("cooking_type", cooking);
        o.addProperty("image", imageUrl(type, src));
        o.addProperty("thumb", imageUrl(type, src));
        o.addProperty("is_favorite", u != null && (recipe ? u.favRecipes : u.favAliments).contains(id));
        o.addProperty("average", recipe ? average(id) : null);
        o.addProperty("count", recipe ? ratingCount(id) : null);
        if (!recipe) o.addProperty("is_drink", isDrink(src));
        return o;
    }

    /** The app's FoodType: the entry id, its type and the food (under both "food" and "data"). */
    JsonObject foodType(Item it, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id > 0 ? it.id : null);
        o.addProperty("type", it.type);
        JsonObject f = food(it.type, it.foodId, it.quantity, it.cookingType, u);
        o.add("food", f);
        o.add("data", f);
        return o;
    }

    static int baseQuantity(JsonObject a) {
        return a.has("base_quantity") && !a.get("base_quantity").isJsonNull() ? a.get("base_quantity").getAsInt() : 100;
    }

    /** An aliment in lists: Food fields plus those of AlimentCategoryResponse. */
    JsonObject alimentItem(JsonObject a, User u) {
        JsonObject o = food("aliment", a.get("id").getAsInt(), baseQuantity(a), str(a, "cooking_type"), u);
        o.addProperty("is_sub_category", false);
        o.addProperty("status", str(a, "status"));
        return o;
    }

    JsonObject alimentDetail(JsonObject a, User u) {
        int id = a.get("id").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(a, "name"));
        o.addProperty("description", str(a, "description"));
        o.addProperty("cooking_type", str(a, "cooking_type"));
        o.addProperty("is_owned", u != null && owner(a) == u.id);
        o.addProperty("is_favorite", u != null && u.favAliments.contains(id));
        o.addProperty("is_drink", isDrink(a));
        o.addProperty("status", str(a, "status"));
        o.add("nutritional_details", nutrients(n(a)));
        if (a.has("images")) {
            o.add("images", a.get("images"));
            return o;
        }
        // a personal aliment: the one image that its owner gave, at its base quantity
        JsonObject image = new JsonObject();
        image.add("id", a.has("image_id") ? a.get("image_id") : new JsonPrimitive(id));
        image.addProperty("url", imageUrl("aliment", a));
        image.addProperty("quantity", baseQuantity(a));
        JsonArray images = new JsonArray();
        images.add(image);
        o.add("images", images);
        return o;
    }

    JsonObject categoryItem(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "slug", "thumb"}) o.add(k, c.get(k));
        o.addProperty("is_favorite", false);
        int id = c.get("id").getAsInt();
        o.addProperty("is_sub_category", categories.values().stream().anyMatch(x -> x.has("parent_id") && x.get("parent_id").getAsInt() == id));
        return o;
    }

    /** The app's RecipeResponse; nutritional_details are per 100 g, its images are the seed's portions in grams. */
    JsonObject recipeJson(JsonObject r, User u, Double matchScore) {
        int id = r.get("id").getAsInt();
        int people = r.get("nb_people").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", str(r, "name"));
        o.addProperty("image", imageUrl("recipe", r));
        o.addProperty("thumb", imageUrl("recipe", r));
        o.add("images", r.get("images"));
        o.add("tags", bySlug("recipe_tags", r.getAsJsonArray("tags")));
        o.add("types", bySlug("recipe_types", r.getAsJsonArray("types")));
        o.add("categories", bySlug("recipe_categories", r.getAsJsonArray("categories")));
        o.add("time_to_prepare", r.get("time_to_prepare"));
        o.add("time_to_cook", r.get("time_to_prepare"));
        o.add("difficulty", r.get("difficulty"));
        o.add("cost", r.get("cost"));
        o.addProperty("nb_people", people);
        JsonArray ingredients = new JsonArray();
        for (JsonElement ing : r.getAsJsonArray("ingredients")) {
            JsonArray pair = ing.getAsJsonArray();
            JsonObject i = new JsonObject();
            i.add("id", pair.get(0));
            i.add("name", aliments.get(pair.get(0).getAsInt()).get("name"));
            i.addProperty("quantity", pair.get(1).getAsDouble());
            i.addProperty("unit", "g");
            ingredients.add(i);
        }
        o.add("ingredients", ingredients);
        o.add("sub_recipes", new JsonArray());
        o.add("directions", r.get("directions"));
        o.add("tips", r.get("tips"));
        o.add("nutritional_details", nutrients(per100("recipe", id)));
        o.addProperty("match_score", matchScore);
        o.add("is_new", r.has("is_new") && r.get("is_new").getAsBoolean() ? new JsonPrimitive(true) : JsonNull.INSTANCE);
        Integer rated = u == null ? null : ratings.getOrDefault(id, Map.of()).get(u.id);
        o.addProperty("is_favorite", u != null && u.favRecipes.contains(id));
        o.addProperty("is_rated", rated != null);
        o.addProperty("rated_value", rated);
        o.addProperty("average", average(id));
        o.addProperty("count", ratingCount(id));
        o.addProperty("status", "public");
        return o;
    }

    JsonObject mealJson(Meal m, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("name", m.name);
        o.addProperty("description", m.description);
        o.addProperty("meal_type", m.mealType);
        o.addProperty("date", m.date);
        o.add("food_items", foodTypes(m.items, u));
        o.add("nutritional_details", nutrients(totals(m.items)));
        o.add("daily_objectives", objectives(u));
        return o;
    }

    JsonArray foodTypes(List<Item> items, User u) {
        JsonArray a = new JsonArray();
        items.forEach(it -> a.add(foodType(it, u)));
        return a;
    }

    /** {nutritional_details, daily_objectives} for a set of items. */
    JsonObject details(Collection<Item> items, User u) {
        JsonObject o = new JsonObject();
        o.add("nutritional_details", nutrients(totals(items)));
        o.add("daily_objectives", objectives(u));
        return o;
    }

    List<Meal> mealsOn(User u, String date) {
        return meals.values().stream().filter(m -> m.userId == u.id && m.date != null && m.date.startsWith(date))
                .sorted(Comparator.comparing((Meal m) -> m.date).thenComparing(m -> m.id)).collect(Collectors.toList());
    }

    List<Item> entriesOn(User u, String date) {
        return dayEntries.values().stream().filter(i -> i.userId == u.id && date.equals(i.date)).collect(Collectors.toList());
    }

    List<Item> dayItems(User u, String date) {
        List<Item> all = new ArrayList<>(entriesOn(u, date));
        mealsOn(u, date).forEach(m -> all.addAll(m.items));
        return all;
    }

    int dayId(User u, String date) {
        return dayIds.computeIfAbsent(u.id + "/" + date, k -> nextId());
    }

    /** The app's NutritionalDayResponse for one date. */
    JsonObject dayJson(User u, String date) {
        List<Item> all = dayItems(u, date);
        JsonObject o = new JsonObject();
        o.addProperty("id", dayId(u, date));
        o.addProperty("date", date);
        o.add("nutritional_day", nutrients(totals(all)));
        o.add("daily_objectives", objectives(u));
        o.add("liquids_consumption", foodTypes(entriesOn(u, date), u));
        JsonArray ms = new JsonArray();
        for (Meal m : mealsOn(u, date)) {
            JsonObject mo = new JsonObject();
            mo.addProperty("id", m.id);
            mo.addProperty("name", m.name);
            mo.addProperty("meal_type", m.mealType);
            mo.add("food_items", foodTypes(m.items, u));
            ms.add(mo);
        }
        o.add("meals", ms);
        JsonObject suggestions = new JsonObject();
        suggestions.add("food_items", suggestions(u, all));
        o.add("suggestions", suggestions);
        return o;
    }

    /** Up to 3 aliments not eaten that day: the user's favourites first, then the fruits and vegetables lowest in potassium. */
    private JsonArray suggestions(User u, List<Item> eaten) {
        Set<Integer> seen = eaten.stream().filter(i -> "aliment".equals(i.type)).map(i -> i.foodId).collect(Collectors.toSet());
        List<JsonObject> pool = new ArrayList<>();
        u.favAliments.forEach(id -> pool.add(aliments.get(id)));
        aliments.values().stream().filter(a -> "public".equals(str(a, "status")) && categorySlugs(a).contains(new JsonPrimitive("fruits-et-legumes")))
                .sorted(Comparator.comparingDouble(a -> n(a)[3])).forEach(pool::add);
        JsonArray out = new JsonArray();
        pool.stream().filter(a -> a != null && !a.has("deleted") && seen.add(a.get("id").getAsInt())).limit(3).forEach(a -> {
            Item it = new Item();
            it.type = "aliment";
            it.foodId = a.get("id").getAsInt();
            it.quantity = baseQuantity(a);
            out.add(foodType(it, u));
        });
        return out;
    }

    // ---- small JSON helpers ----

    static java.util.stream.Stream<JsonElement> stream(JsonArray a) {
        return java.util.stream.StreamSupport.stream(a.spliterator(), false);
    }

    static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Double num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty()) ? null : e.getAsDouble();
    }

    static double num(JsonObject o, String objKey, String key, double def) {
        JsonElement inner = o.get(objKey);
        Double v = inner != null && inner.isJsonObject() ? num(inner.getAsJsonObject(), key) : null;
        return v == null ? def : v;
    }

    static Boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.getAsString();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
}
