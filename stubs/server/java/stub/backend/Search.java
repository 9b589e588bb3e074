// Stand-in for the app's backend, search part (the hosted search service): POST /1/indexes/{index}/query over the catalogue's aliments
// and recipes and the users' own aliments, with a small parser for the filters the app builds.
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stub.backend.Store.User;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stub.backend.BackendStub.err;
import static stub.backend.Store.str;

/**
 * Imitates the hosted search service's query endpoint. It builds index records from the store's
 * aliments (skipping deleted ones) and its recipes. It keeps the records whose name has each query
 * word as a word prefix and that pass the filters, tag filters and numeric filters, then returns
 * one page of them. Filter strings are split into tokens and parsed by recursive descent, with OR
 * binding looser than AND and NOT.
 */
final class Search {
    private static final Pattern TOKEN = Pattern.compile("\\(|\\)|(?:[^\\s()\"]|\"[^\"]*\")+");
    private static final Pattern CONDITION = Pattern.compile("([^:<>=!\\s]+)\\s*(<=|>=|!=|<|>|=|:)(.*)");
    private static final Pattern RANGE = Pattern.compile("(?i)(-?[\\d.]+)to(-?[\\d.]+)");

    private Search() {
    }

    /** Body {query, filters, tagFilters, numericFilters, hitsPerPage, page} -> {hits, nbHits, page, nbPages, hitsPerPage}. */
    static JsonObject run(Store s, JsonObject body, User u) {
        String query = str(body, "query");
        Predicate<JsonObject> filter = new Parser(str(body, "filters")).parse();
        Predicate<JsonObject> tags = list(body.get("tagFilters"), t -> t.startsWith("-") ? hasTag(t.substring(1)).negate() : hasTag(t));
        Predicate<JsonObject> numeric = list(body.get("numericFilters"), Search::condition);
        // The real service tolerates typos and ranks hits by relevance. This stub does neither: it
        // matches exact word prefixes only and keeps hits in the store's iteration order.
        List<JsonObject> hits = documents(s, u).filter(d -> matches(str(d, "name"), query) && filter.test(d) && tags.test(d) && numeric.test(d))
                .collect(Collectors.toList());
        Double perPageValue = Store.num(body, "hitsPerPage"), pageValue = Store.num(body, "page");
        // The real service caps hitsPerPage at 1000. This stub sets no upper bound, so a larger
        // value returns that many hits per page.
        int perPage = perPageValue == null ? 20 : Math.max(1, perPageValue.intValue()), page = pageValue == null ? 0 : Math.max(0, pageValue.intValue());
        // The real response also carries fields such as processingTimeMS, which this stub leaves
        // out.
        JsonObject o = new JsonObject();
        o.add("hits", Routes.array(hits.stream().skip((long) page * perPage).limit(perPage)));
        o.addProperty("nbHits", hits.size());
        o.addProperty("page", page);
        o.addProperty("nbPages", (hits.size() + perPage - 1) / perPage);
        o.addProperty("hitsPerPage", perPage);
        o.addProperty("query", query == null ? "" : query);
        return o;
    }

    /** Index records: the aliments, private ones too (with user_id: the app keeps its own user's), and the recipes. */
    private static Stream<JsonObject> documents(Store s, User u) {
        Stream<JsonObject> aliments = s.aliments.values().stream()
                .filter(a -> !a.has("deleted"))
                .map(a -> {
                    JsonObject d = record(s, "aliment", a, Store.n(a));
                    d.addProperty("is_drink", Store.isDrink(a) ? 1 : 0);
                    d.add("categories", s.categorySlugs(a));
                    d.add("status", a.get("status"));
                    d.add("description", a.get("description"));
                    if (Store.owner(a) >= 0) d.addProperty("user_id", Store.owner(a));
                    return d;
                });
        Stream<JsonObject> recipes = s.recipes.values().stream().map(r -> {
            int id = r.get("id").getAsInt();
            JsonObject d = record(s, "recipe", r, s.per100("recipe", id));
            for (String k : new String[]{"difficulty", "cost", "time_to_prepare", "types", "categories", "nb_people"}) d.add(k, r.get(k));
            d.add("_tags", r.get("tags"));
            d.addProperty("is_drink", 0);
            d.addProperty("status", "public");
            d.addProperty("average", (int) Math.round(s.average(id)));
            d.addProperty("count", s.ratingCount(id));
            return d;
        });
        return Stream.concat(aliments, recipes);
    }

    private static JsonObject record(Store s, String type, JsonObject src, double[] per100) {
        JsonObject d = new JsonObject();
        int id = src.get("id").getAsInt();
        d.addProperty("objectID", type + "-" + id);
        d.addProperty("id", id);
        d.add("name", src.get("name"));
        d.addProperty("image", s.imageUrl(type, src));
        d.addProperty("object_type", type);
        for (int i = 0; i < Store.N.length; i++) d.addProperty(Store.N[i], Store.round(per100[i]));
        return d;
    }

    private static String normalize(String text) {
        return Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace("œ", "oe").toLowerCase().replaceAll("[^a-z0-9]+", " ").trim();
    }

    /** Every word of the query is a prefix of a word of the name. */
    private static boolean matches(String name, String query) {
        List<String> words = Arrays.asList(normalize(name).split(" "));
        for (String q : normalize(query).split(" "))
            if (!q.isEmpty() && words.stream().noneMatch(w -> w.startsWith(q))) return false;
        return true;
    }

    private static Stream<JsonPrimitive> values(JsonObject d, String attr) {
        JsonElement e = d.get(attr);
        if (e == null || e.isJsonNull()) return Stream.empty();
        if (e.isJsonArray()) return Store.stream(e.getAsJsonArray()).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsJsonPrimitive);
        return e.isJsonPrimitive() ? Stream.of(e.getAsJsonPrimitive()) : Stream.empty();
    }

    private static Predicate<JsonObject> hasTag(String tag) {
        return d -> values(d, "_tags").anyMatch(v -> v.getAsString().equalsIgnoreCase(tag));
    }

    private static Double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One condition: attr:value (facet, or numeric range AtoB), or attr OP number with OP among < <= > >= = !=. */
    static Predicate<JsonObject> condition(String token) {
        Matcher m = CONDITION.matcher(token.trim());
        if (!m.matches()) throw err(400, "Invalid syntax for filter: '" + token + "'");
        String attr = m.group(1), op = m.group(2), value = m.group(3).trim().replaceAll("^\"|\"$", "");
        Matcher range = RANGE.matcher(value);
        boolean isRange = op.equals(":") && range.matches();
        Double lo = isRange ? number(range.group(1)) : null, hi = isRange ? number(range.group(2)) : null, y = number(value);
        return d -> values(d, attr).anyMatch(v -> {
            Double x = v.isNumber() ? v.getAsDouble() : null;
            if (isRange) return x != null && lo != null && hi != null && x >= lo && x <= hi;
            if (op.equals(":")) return v.getAsString().equalsIgnoreCase(value) || (x != null && x.equals(y));
            if (x == null || y == null) return false;
            switch (op) {
                case "<": return x < y;
                case "<=": return x <= y;
                case ">": return x > y;
                case ">=": return x >= y;
                case "=": return x.equals(y);
                default: return !x.equals(y);
            }
        });
    }

    /** tagFilters / numericFilters: a comma-separated string or an array (AND) whose nested arrays are ORs. */
    private static Predicate<JsonObject> list(JsonElement spec, Function<String, Predicate<JsonObject>> f) {
        Predicate<JsonObject> all = d -> true;
        if (spec == null || spec.isJsonNull()) return all;
        JsonArray items = spec.isJsonArray() ? spec.getAsJsonArray() : new JsonArray();
        if (spec.isJsonPrimitive()) for (String p : spec.getAsString().split(",")) if (!p.isBlank()) items.add(p.trim());
        for (JsonElement e : items) {
            if (e.isJsonArray()) all = all.and(Store.stream(e.getAsJsonArray()).map(x -> f.apply(x.getAsString()))
                    .reduce(d -> false, Predicate::or));
            else if (!e.getAsString().isBlank()) all = all.and(f.apply(e.getAsString()));
        }
        return all;
    }

    /** filters := or; or := and ("OR" and)*; and := unary ("AND" unary)*; unary := "NOT" unary | "(" or ")" | condition. */
    private static final class Parser {
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String filters) {
            String text = filters == null ? "" : filters.replaceAll("(?i)(\\d)\\s+TO\\s+(-?\\d)", "$1to$2");
            Matcher m = TOKEN.matcher(text);
            while (m.find()) tokens.add(m.group());
        }

        Predicate<JsonObject> parse() {
            if (tokens.isEmpty()) return d -> true;
            Predicate<JsonObject> p = or();
            if (pos < tokens.size()) throw err(400, "Unexpected token '" + tokens.get(pos) + "' in filters");
            return p;
        }

        private boolean accept(String t) {
            if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(t)) {
                pos++;
                return true;
            }
            return false;
        }

        private Predicate<JsonObject> or() {
            Predicate<JsonObject> p = and();
            while (accept("OR")) p = p.or(and());
            return p;
        }

        private Predicate<JsonObject> and() {
            Predicate<JsonObject> p = unary();
            while (accept("AND")) p = p.and(unary());
            return p;
        }

        private Predicate<JsonObject> unary() {
            if (accept("NOT")) return unary().negate();
            if (accept("(")) {
                Predicate<JsonObject> p = or();
                if (!accept(")")) throw err(400, "Missing ')' in filters");
                return p;
            }
            if (pos >= tokens.size()) throw err(400, "Unexpected end of filters");
            return condition(tokens.get(pos++));
        }
    }
}
