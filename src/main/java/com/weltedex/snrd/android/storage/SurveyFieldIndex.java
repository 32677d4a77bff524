/*
 * Keeps a per-field SQLite index of values already entered for auto-completed survey fields, so
 * they can be offered as suggestions and looked up again by row id. At construction the template
 * is walked recursively into bindings, each pairing a field with the JSON path of nested template
 * arrays that leads to it and with the names of fields that have it as master. On restore, each
 * binding expands its path to every matching nested object, reads the value, its lowercased search
 * text and the dependent values, and stores them in a table named after the field id. Searches and
 * id lookups read those tables back, rebuilding location values as GeoPosition objects.
 */
package com.weltedex.snrd.android.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weltedex.snrd.android.database.CursorQuery;
import com.weltedex.snrd.android.database.SqliteHelperBase;
import com.weltedex.snrd.sync.SurveyRepository;
import com.weltedex.snrd.entities.model.surveys.AutoCompletable;
import com.weltedex.snrd.entities.model.surveys.Block;
import com.weltedex.snrd.entities.model.surveys.GeoPosition;
import com.weltedex.snrd.entities.model.surveys.SurveyField;
import com.weltedex.snrd.entities.model.surveys.SurveyTemplate;
import com.weltedex.snrd.entities.model.surveys.Titled;
import com.weltedex.snrd.entities.model.surveys.fields.LocationField;
import com.weltedex.snrd.entities.model.surveys.fields.SimpleField;
import com.weltedex.snrd.entities.model.surveys.fields.TemplateField;
import com.weltedex.snrd.entities.model.surveys.fields.values.ChoiceItem;
import com.weltedex.snrd.entities.model.surveys.fields.values.FieldValueRecord;
import com.google.common.collect.Iterables;

import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the SurveyRepository.SurveyHistory hooks for indexed lookup and restore from the SQLite
 * tables below.
 */
class SurveyFieldIndex extends SurveyRepository.SurveyHistory {
  /**
   * One binding per auto-completed field found anywhere in the template, including inside template
   * fields; fixed after construction.
   */
  private final Iterable<FieldBinding> bindings;
  private SqliteHelper database;

  public SurveyFieldIndex(Context context, SurveyTemplate template, String databaseName) {
    super(template);
    // Null and empty names are both rejected with NullPointerException before the template is
    // walked or any database is touched.
    if (databaseName == null || databaseName.isEmpty()) {
      throw new NullPointerException("databaseName could not be null or empty");
    }
    // Bindings are built before the database helper so the template walk is done once; table
    // creation reads fields separately through getTemplate.
    this.bindings = collectBindings(template);
    // With the version fixed at 1, onCreate builds the tables when a new database file is first
    // opened.
    database = new SqliteHelper(context, databaseName, 1);
  }

  /**
   * Gathers bindings and a map from master field id to dependent field names, then attaches each
   * binding's names; a field that is no one's master gets null, which collectDependents treats as
   * having no dependents.
   */
  private Iterable<FieldBinding> collectBindings(SurveyTemplate template) {
    ArrayList<FieldBinding> bindings = new ArrayList<>();
    Hashtable<Integer, Collection<String>> dependencies = new Hashtable<>();
    // An empty starting path means top-level fields are read straight from the content root.
    collectFields(template.getContainers(), Collections.<JsonPathStep>emptyList(), bindings, dependencies);
    for (FieldBinding binding : bindings) {
      binding.dependentFields = dependencies.get(binding.getField().getId());
    }
    return bindings;
  }

  /**
   * Suggestions come from a LIKE search over the field's table, capped at limit rows.
   */
  @Override
  protected Iterable<ChoiceItem> loadIndexedValues(SimpleField field, String constraint, int limit) {
    return database.search(field, constraint, limit);
  }

  /**
   * Returns the stored row with that id, or null when no row matches.
   */
  @Override
  protected FieldValueRecord loadIndexedValue(SimpleField field, long id) {
    return database.findById(field, id);
  }

  @Override
  protected void onRestore(JSONObject content) throws JSONException {
    // Every binding is expanded to all objects holding its field, so one restore can store many
    // entries per field; an equal value already stored is replaced rather than duplicated.
    for (FieldBinding binding : bindings) {
      Iterable<JSONObject> targets = binding.expandPath(content);
      for (JSONObject target : targets) {
        String value = binding.getValue(target);
        String searchValue = binding.getSearchValue(target);
        // Null or missing values are skipped, and so is a location without a Description, since it
        // has no search text.
        if (value != null && searchValue != null) {
          JSONObject dependentValues = binding.collectDependents(target);
          database.store(binding.getField(), value, searchValue, dependentValues);
        }
      }
    }
  }

  /**
   * Tells expandPath whether a path step names a single nested object or an array of objects.
   */
  private enum ContainerType {
    JSONObject,
    JSONArray
  }

  /**
   * One hop from a parent object to the child container stored under fieldName.
   */
  private static class JsonPathStep {
    public final String fieldName;
    public final ContainerType containerType;

    public JsonPathStep(String fieldName, ContainerType containerType) {
      this.fieldName = fieldName;
      this.containerType = containerType;
    }
  }

  private static class FieldBinding {
    /**
     * Overwritten in collectBindings by the map lookup, which can be null.
     */
    private Collection<String> dependentFields = new ArrayList<>();
    private SurveyField field;
    private final Iterable<JsonPathStep> path;

    public FieldBinding(SurveyField field, Iterable<JsonPathStep> path) {
      this.field = field;
      this.path = path;
    }

    /**
     * Reads dependent fields from the same object as the field itself; a missing one is put with a
     * null value, which org.json treats as removal, so it is left out of the result.
     */
    public JSONObject collectDependents(JSONObject json) throws JSONException {
      JSONObject values = new JSONObject();
      if (dependentFields != null) {
        for (String fieldName : dependentFields) {
          values.put(fieldName, json.opt(fieldName));
        }
      }
      return values;
    }

    public String getSearchValue(JSONObject json) throws JSONException {
      if (json.isNull(field.getName())) {
        return null;
      }

      SurveyField field = this.field;
      // Location fields are searched by their Description text only, lowercased like the search
      // constraint, while the VALUE column holds the whole location object as a string.
      if (field instanceof LocationField) {
        // getJSONObject throws JSONException when a location value is not an object, and this
        // propagates out of onRestore.
        JSONObject values = json.getJSONObject(field.getName());
        return !values.isNull("Description")
            ? values.getString("Description").toLowerCase()
            : null;
      } else {
        // Example: a value 42 gives search text "42", and "Main St" gives "main st".
        String value = getValue(json);
        return value != null ? value.toLowerCase() : null;
      }
    }

    /**
     * Any non-null JSON value becomes its string form: numbers and booleans their text, nested
     * objects or arrays their JSON text.
     */
    public String getValue(JSONObject json) throws JSONException {
      if (json.isNull(field.getName())) {
        return null;
      }

      Object value = json.get(field.getName());
      return value != null ? value.toString() : null;
    }

    // Walks the path steps and returns every nested object that holds the field
    public Iterable<JSONObject> expandPath(JSONObject json) throws JSONException {
      // Each step replaces the current set of objects with every child found at that step; an
      // empty path returns the root alone. Example: path [rows as array] on {rows:[{a:1},{a:2}]}
      // yields the two row objects.
      Collection<JSONObject> result = new ArrayList<>();
      result.add(json);

      for (JsonPathStep step : path) {
        Collection<JSONObject> nextLevel = new ArrayList<>();
        for (JSONObject intermediate : result) {
          switch (step.containerType) {
            case JSONObject:
              JSONObject o = intermediate.optJSONObject(step.fieldName);
              // A missing or non-object child ends that branch, so the result can be empty.
              if (o != null) {
                nextLevel.add(o);
              }
              break;
            case JSONArray:
              JSONArray arr = intermediate.optJSONArray(step.fieldName);
              if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                  // getJSONObject throws if an array element is not an object.
                  nextLevel.add(arr.getJSONObject(i));
                }
              }
              break;
          }
        }
        result = nextLevel;
      }
      return result;
    }

    public SurveyField getField() {
      return field;
    }
  }

  /**
   * Blocks contribute their simple fields, bare survey fields are handled directly, and any other
   * container aborts construction with IllegalStateException.
   */
  private static void collectFields(Iterable<Titled> containers, Iterable<JsonPathStep> path, Collection<FieldBinding> bindings, Map<Integer, Collection<String>> dependencies) {
    for (Titled container : containers) {
      if (container instanceof Block) {
        for (SimpleField field : ((Block) container).getFields()) {
          collectField(field, path, bindings, dependencies);
        }
      } else if (container instanceof SurveyField) {
        collectField((SurveyField) container, path, bindings, dependencies);
      } else {
        throw new IllegalStateException("Unknown container type");
      }
    }
  }

  private static void collectField(SurveyField field, Iterable<JsonPathStep> path, Collection<FieldBinding> bindings, Map<Integer, Collection<String>> dependencies) {
    // Only auto-completed fields get a binding, but master dependencies are recorded for every
    // field visited.
    if (field instanceof AutoCompletable
            && ((AutoCompletable) field).isAutoCompleted()) {
      bindings.add(new FieldBinding(field, path));
    }

    SurveyField masterField = field.getMasterField();
    if (masterField != null) {
      // Names are grouped per master id in visit order, and duplicates are not filtered.
      if (!dependencies.containsKey(masterField.getId())) {
        dependencies.put(masterField.getId(), new ArrayList<String>());
      }
      dependencies.get(masterField.getId()).add(field.getName());
    }

    if (field instanceof TemplateField) {
      // Children of a template field get the parent path plus that field's name as an array step;
      // for a template field named rows at the root, nested fields get path [rows as array].
      Iterable<JsonPathStep> nestedPath = com.google.common.collect.Iterables.concat(path, Collections.singleton(new JsonPathStep(field.getName(), ContainerType.JSONArray)));
      collectFields(((TemplateField) field).getContainers(), nestedPath, bindings, dependencies);
    }
  }


  /**
   * Owns the database file and reads the enclosing index's template to decide which tables to
   * create.
   */
  private class SqliteHelper extends SqliteHelperBase {
    /**
     * Hands CursorQuery a way to reach this helper, so queries open the database through it.
     */
    private final Func0<SqliteHelperBase> selfProvider = new Func0<SqliteHelperBase>() {
      @Override
      public SqliteHelperBase call() {
        return SqliteHelper.this;
      }
    };

    protected SqliteHelper(Context context, String databaseName, int version) {
      super(context, databaseName, version);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
      SurveyFieldIndex.this.getTemplate().forEachField(new Action1<SurveyField>() {
        @Override
        public void call(SurveyField field) {
          // Only auto-completed fields get a table, named field_ plus the id, for example
          // field_17.
          if (field instanceof AutoCompletable
                  && ((AutoCompletable) field).isAutoCompleted()) {
            // ID as INTEGER PRIMARY KEY lets a null ID on insert receive a fresh rowid from
            // SQLite.
            String script = String.format(
                    "CREATE TABLE %s(%s INTEGER PRIMARY KEY, %s TEXT, %s TEXT, %s TEXT);",
                    getTableName(field),
                    "ID",
                    "VALUE",
                    "SEARCH_VALUE",
                    "DEPENDENT_FIELDS");
            db.execSQL(script);
          }
        }
      });
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Matches the lowercased constraint anywhere in SEARCH_VALUE, so constraint must not be null;
     * "Ma" becomes %ma% and matches a stored "main st". LIMIT 0,limit reads from the first row.
     */
    public Iterable<ChoiceItem> search(final SimpleField field, String constraint, int limit) {
      CursorQuery<ChoiceItem> query = new CursorQuery<>(
              selfProvider,
              String.format("SELECT %s,%s FROM %s WHERE %s like ? LIMIT 0,%d",
                      "ID",
                      "VALUE",
                      getTableName(field),
                      "SEARCH_VALUE",
                      limit),
              new String[] {"%" + constraint.toLowerCase() + "%"},
              new Func1<Cursor, ChoiceItem>() {
                @Override
                public ChoiceItem call(Cursor s) {
                  try {
                    Object value;
                    // Location rows keep a JSON object in VALUE; optDouble yields NaN for missing
                    // coordinates, and optString yields an empty description.
                    if (field instanceof LocationField) {
                      JSONObject json = new JSONObject(s.getString(s.getColumnIndex("VALUE")));
                      value = new GeoPosition(
                          json.optDouble("Latitude"),
                          json.optDouble("Longitude"),
                          json.optString("Description")
                      );
                    } else {
                      value = s.getString(s.getColumnIndex("VALUE"));
                    }
                    return new ChoiceItem(s.getInt(s.getColumnIndex("ID")), value);
                  } catch (JSONException e) {
                    throw new RuntimeException(e);
                  }
                }
              });
      return query;
    }

    /**
     * Builds a record from the row's id, its value and the dependent values decoded from
     * DEPENDENT_FIELDS.
     */
    public FieldValueRecord findById(final SimpleField field, long id) {
      CursorQuery<FieldValueRecord> query = new CursorQuery<>(
              selfProvider,
              String.format("SELECT * FROM %s WHERE ID=%d",
                      getTableName(field),
                      id),
              new Func1<Cursor, FieldValueRecord>() {
                @Override
                public FieldValueRecord call(Cursor s) {
                  try {
                    Object value;
                    if (field instanceof LocationField) {
                      JSONObject json = new JSONObject(s.getString(s.getColumnIndex("VALUE")));
                      value = new GeoPosition(
                          json.optDouble("Latitude"),
                          json.optDouble("Longitude"),
                          json.optString("Description")
                      );
                    } else {
                      value = s.getString(s.getColumnIndex("VALUE"));
                    }
                    return new FieldValueRecord(
                            s.getInt(s.getColumnIndex("ID")),
                            value,
                            new JSONObject(s.getString(s.getColumnIndex("DEPENDENT_FIELDS")))
                    );
                  } catch (JSONException e) {
                    throw new RuntimeException(e);
                  }
                }
              });
      // Null when no row has this id.
      return Iterables.getFirst(query, null);
    }

    public void store(SurveyField field, String value, String searchValue, JSONObject dependentValues) {
      if (value == null) return;

      // Reuse the row id of an equal value so the row gets replaced
      CursorQuery<Long> selectQuery = new CursorQuery<>(
              selfProvider,
              String.format("SELECT %s FROM %s WHERE %s=?",
                      "ID",
                      getTableName(field),
                      "VALUE"),
              new String[] {value},
              new Func1<Cursor, Long>() {
                @Override
                public Long call(Cursor s) {
                  return s.getLong(0);
                }
              });

      // Null when no row holds this exact VALUE; the match is on the full value, not on the search
      // text.
      Long id = Iterables.getFirst(selectQuery, null);

      SQLiteDatabase db = getWritableDatabase();
      ContentValues values = new ContentValues();
      // Putting the found id makes replaceOrThrow overwrite that row, while a null ID inserts a
      // new row.
      if (id != null) {
        values.put("ID", id);
      } else {
        values.putNull("ID");
      }
      values.put("VALUE", value);
      values.put("SEARCH_VALUE", searchValue);
      values.put("DEPENDENT_FIELDS", dependentValues.toString());
      // replaceOrThrow throws SQLException on failure, and this propagates out of onRestore.
      db.replaceOrThrow(getTableName(field),
              null,
              values);
    }

    private String getTableName(SurveyField field) {
      return "field_" + field.getId();
    }
  }
}
