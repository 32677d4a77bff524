/*
 * Describes each local table as an enum of column definitions and turns those definitions into SQL
 * create-table statements. The tables map pairs each table name with its enum's values().
 * createStatements walks that map and has appendTable render one statement per table: columns in
 * enum declaration order, then foreign-key clauses, then one primary-key clause. Column names are
 * the enum constant names. Table names come from the static getters, which the ForeignKey
 * references also use, so both sides of a reference spell the table the same way. Statements come
 * out in HashMap iteration order, which is unspecified.
 */
package com.weltedex.snrd.android.storage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Package-private holder whose members are all static or nested types, so callers never need an
 * instance of it.
 */
final class TableSchemas {

    /**
     * Interface for generic description of database column.
     * Column can consist of column name, SQL type,
     * flags and foreign key description.
     *
     */
    public interface ColumnDef {

        /**
         * Returns name of column in table.
         *
         * @return column name
         */
        String getColumnName ();

        /**
         * Returns generic sql type of column
         *
         * @return sql type
         */
        String getSqlType ();

        /**
         * Returns flags mask: bit 1 marks a primary key column, bit 2 a foreign key column,
         * bit 4 together with bit 2 adds ON DELETE CASCADE to the foreign key.
         *
         * @return flags mask
         */
        int getFlags ();

        /**
         * Returns reference description if column is key column
         *
         * @return reference description
         */
        ForeignKey getForeignKey ();

        /**
         * Internal class for code structuring.
         * Used to record foreign key dependence of one table to another
         */
        class ForeignKey {

            /**
             * Referenced table name, written after REFERENCES by appendTable; the enums fill it
             * from the same getters that key the tables map.
             */
            private final String table;
            /**
             * Referenced column name, written in parentheses after the table; every enum in this
             * file takes it from the target enum's ID constant.
             */
            private final String column;

            public ForeignKey(String table, String column) {
                this.table = table;
                this.column = column;
            }

            public String getColumn() {
                return column;
            }

            public String getTable() {
                return table;
            }
        }
    }

    /**
     * Maps each table name to its column definitions in declaration order, filled once in the
     * instance initializer of an anonymous HashMap subclass. A table whose enum is not put here
     * gets no create statement. Iteration later follows the HashMap's own order, not the order of
     * these put calls.
     */
    private static final HashMap<String, ColumnDef[]> tables = new HashMap<String, ColumnDef[]>() {
        {
            put(getWarrantsTableName(), WarrantColumns.values());
            put(getWarrantDescriptionsTableName(), WarrantDescriptionColumns.values());
            put(getTasksTableName(), TaskColumns.values());
            put(getTaskPhotosTableName(), TaskPhotoColumns.values());
            put(getTrackPointsTableName(), TrackPointColumns.values());
            put(getToolsTableName(), ToolColumns.values());
            put(getMaterialsTableName(), MaterialColumns.values());
            put(getRoutingTableTasksMaterialsName(), RoutingTaskMaterialColumns.values());
            put(getRoutingTableTasksToolsName(), RoutingTaskToolColumns.values());
            put(getWarrantActionsTableName(), WarrantActionColumns.values());
            put(getSurveyTemplatesTableName(), SurveyTemplateColumns.values());
            put(getSurveysTableName(), SurveyColumns.values());
            put(getSurveyPhotosTableName(), SurveyPhotoColumns.values());
        }
    };

    /**
     * Returns one create statement per map entry, thirteen with the entries put above, each built
     * in a fresh StringBuilder so statements do not run together. The list follows HashMap
     * iteration, so a table holding a foreign key may come before the table it references.
     */
    public static List<String> createStatements() {
        List<String> statements = new ArrayList<>();
        for (Map.Entry<String, ColumnDef[]> pair: tables.entrySet()) {
            StringBuilder builder = new StringBuilder();
            appendTable(pair.getKey(), pair.getValue(), builder);
            statements.add(builder.toString());
        }
        return statements;
    }

    /**
     * Generate SQL statement for table creation and append
     * table name and columns to builder
     *
     * @param tableName name of the table
     * @param columns descriptions for table columns
     * @param sqlBuilder string builder for output
     */
    private static void appendTable(
            String tableName,
            ColumnDef[] columns,
            StringBuilder sqlBuilder) {

        sqlBuilder.append("create table ");
        sqlBuilder.append(tableName);
        sqlBuilder.append("(");

        // Constraint parts are gathered during the column loop and written only after every column
        // definition, because table constraints follow the column list in the statement.
        List<String> fkClauses = new ArrayList<>();
        List<String> primaryKeys = new ArrayList<>();

        // Every piece written (column, foreign-key clause, primary-key clause) ends in a comma, so
        // the comma after the last column needs no special case; the single trailing comma is
        // removed at the end.
        for (ColumnDef columnDef: columns) {
            sqlBuilder.append (columnDef.getColumnName());
            sqlBuilder.append (" ");
            sqlBuilder.append (columnDef.getSqlType());
            // Bit 1 puts the column into the primary-key list, and several such columns form a
            // composite key: SurveyPhotoColumns SURVEY_ID (7) and PHOTO_ID (1) give PRIMARY KEY
            // (SURVEY_ID,PHOTO_ID).
            if ((columnDef.getFlags() & 1) == 1) {
                primaryKeys.add(columnDef.getColumnName());
            }
            sqlBuilder.append(",");

            // Bit 2 alone triggers a FOREIGN KEY clause, and getForeignKey is read only here, so
            // any column with this bit must return a non-null ForeignKey or the call throws
            // NullPointerException.
            if ((columnDef.getFlags() & 2) == 2) {
                StringBuilder builder = new StringBuilder();
                builder.append("FOREIGN KEY(")
                        .append(columnDef.getColumnName()).append(") ")
                        .append("REFERENCES ").append(columnDef.getForeignKey().getTable())
                        .append("(")
                        .append(columnDef.getForeignKey().getColumn())
                        .append(")");
                // Masking with 6 tests bits 2 and 4 together: flags 6 or 7 add ON DELETE CASCADE,
                // while flags 2 (WarrantActionColumns WARRANT) yields a plain reference. A column
                // with bit 4 but not bit 2 never reaches this check, so it gets no clause at all.
                if ((columnDef.getFlags() & 6) == 6) {
                    builder.append(" ON DELETE CASCADE");
                }
                fkClauses.add(builder.append(",").toString());
            }
        }

        if (fkClauses.size() != 0) {
            for (String clause: fkClauses) {
                sqlBuilder.append(clause);
            }
        }

        // Tables with no bit-1 column, such as the two routing tables, get no PRIMARY KEY clause.
        if (primaryKeys.size() != 0) {
            sqlBuilder.append("PRIMARY KEY (");
            // Commas go only between names, so the key list has none trailing; the comma after the
            // closing parenthesis keeps the trailing-comma shape shared by the other pieces.
            for (int i = 0; i < primaryKeys.size(); i++) {
                sqlBuilder.append(primaryKeys.get(i));
                if (i != primaryKeys.size() - 1) {
                    sqlBuilder.append(",");
                }
            }
            sqlBuilder.append("),");
        }

        // Drops the one trailing comma left by the last piece, then closes the column list. For
        // warrantDescriptions the result is: create table warrantDescriptions(WARRANT
        // text,DESCRIPTION text,DESCRIPTION_SUMMARY text,FOREIGN KEY(WARRANT) REFERENCES
        // warrants(ID) ON DELETE CASCADE,PRIMARY KEY (WARRANT)); With an empty columns array the
        // removed character would be the opening parenthesis, so each table needs at least one
        // column.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
        sqlBuilder.append(");");
    }

    /**
     * Table warrants
     *
     * Stores information of table warrants
     */
    public enum WarrantColumns implements ColumnDef {
        /**
         * ID (flag 1) is the only primary-key column. Because column names equal constant names,
         * renaming a constant renames the column in the generated SQL.
         */
        ID("text", 1),
        TITLE ("text", 0),
        ADDRESS ("text", 0),
        PLANNED_DATE ("int8", 0),
        NUMBER ("text", 0),
        SERVICE_OBJECT_NAME ("text", 0),
        CLIENT_PHONE ("text", 0),
        CLIENT_NAME ("text", 0),
        STATUS ("integer", 0),
        JEOPARDY ("boolean", 0),
        CRITICAL ("boolean", 0),
        DISTANCE_TO_OBJECT ("integer", 0),
        TIME_TO_OBJECT ("integer", 0),
        SERVICE_OBJECT_LATITUDE ("real", 0),
        SERVICE_OBJECT_LONGITUDE ("real", 0),
        TIMESTAMP ("int8", 0);

        private final String columnName;
        private final String sqlType;
        /**
         * Not final because the two-argument constructor assigns it after delegating; the
         * one-argument path leaves it at the default 0.
         */
        private int flags;

        /**
         * Delegates name and type to the one-argument constructor first, since a this(...) call
         * must come before any other statement.
         */
        WarrantColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        WarrantColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            // No warrant column sets bit 2, so returning null here never reaches the FOREIGN KEY
            // code in appendTable.
            return null;
        }
    }

    /**
     * Table warrantDescriptions
     *
     * Stores information of table warrantDescriptions
     */
    public enum WarrantDescriptionColumns implements ColumnDef {
        /**
         * WARRANT, with flags 7, is both the primary key and a cascading foreign key to
         * warrants.ID. Each warrant therefore has at most one description row, and deleting the
         * warrant deletes that row.
         */
        WARRANT ("text", new ForeignKey(getWarrantsTableName(), WarrantColumns.ID.getColumnName()), 7),
        DESCRIPTION ("text", 0),
        DESCRIPTION_SUMMARY ("text", 0);

        private final String columnName;
        private final String sqlType;
        private final ForeignKey foreignKey;
        private final int flags;

        /**
         * Delegates to the three-argument constructor with a null ForeignKey, so each path assigns
         * the final fields exactly once.
         */
        WarrantDescriptionColumns (String sqlType, int flags) {
            this(sqlType, null, flags);
        }

        /**
         * Flags 0 means a plain column with no key role.
         */
        WarrantDescriptionColumns (String sqlType) {
            this(sqlType, 0);
        }

        WarrantDescriptionColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this.columnName = this.name();
            this.sqlType = sqlType;
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }
    }

    /**
     * Table tasks
     *
     * Stores information of table tasks
     */
    public enum TaskColumns implements ColumnDef {
        ID ("text", 1),
        /**
         * WARRANT, with flags 6, is a cascading foreign key to warrants.ID but is not part of the
         * primary key, so one warrant can own many tasks and deleting it removes them.
         */
        WARRANT ("text", new ForeignKey(getWarrantsTableName(), WarrantColumns.ID.getColumnName()), 6),
        TITLE ("text", 0),
        TASK_ORDER ("integer", 0),
        DURATION ("integer", 0),
        STATUS ("integer", 0),
        SURVEY_TEMPLATE_ID ("int8", 0),
        SURVEY_ID ("integer", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        /**
         * Left null by the one- and two-argument constructors; only WARRANT sets it, matching the
         * only column here with bit 2.
         */
        private ForeignKey foreignKey;

        TaskColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        TaskColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        /**
         * Takes name and type from the one-argument constructor, then sets the reference and its
         * flags.
         */
        TaskColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table taskPhotos
     *
     * Stores information of table taskPhotos
     */
    public enum TaskPhotoColumns implements ColumnDef {
        ID ("text", 1),
        REMOTE_ID ("text", 0),
        CAPTURE_DATE ("int8", 0),
        BLOB_MODIFIED_DATE ("int8", 0),
        BLOB_SIZE ("int8", 0),
        /**
         * TASK cascades from tasks.ID (flags 6), and tasks cascade from warrants, so a warrant
         * delete can reach its task photos through two levels of references.
         */
        TASK ("text", new ForeignKey(getTasksTableName(), TaskColumns.ID.getColumnName()), 6);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        TaskPhotoColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        TaskPhotoColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        TaskPhotoColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table track_points
     *
     * Stores information of table track_points
     */
    public enum TrackPointColumns implements ColumnDef {
        ID ("integer", 1),
        LONGITUDE ("real", 0),
        LATITUDE ("real", 0),
        TIME ("int8", 0),
        ACCURACY ("real", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        /**
         * Neither constructor assigns it, so getForeignKey returns null for every track point
         * column; none of them sets bit 2.
         */
        private ForeignKey foreignKey;

        TrackPointColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        TrackPointColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table tools
     *
     * Stores information of table tools
     */
    public enum ToolColumns implements ColumnDef {
        /**
         * Only ID takes part in the primary key; the other tool columns use flags 0.
         */
        ID ("integer", 1),
        MODEL ("text", 0),
        AMOUNT ("int8", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        ToolColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        ToolColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table materials
     *
     * Stores information of table materials
     */
    public enum MaterialColumns implements ColumnDef {
        ID ("integer", 1),
        NAME ("text", 0),
        AMOUNT ("real", 0),
        MEASURE_UNITS ("text", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        MaterialColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        MaterialColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table routing_table_tasks_materials
     *
     * Stores information of table routing_table_tasks_materials
     */
    public enum RoutingTaskMaterialColumns implements ColumnDef {
        /**
         * Both ids are cascading foreign keys (flags 6) with no primary-key bit. The table thus
         * gets two FOREIGN KEY clauses and no PRIMARY KEY clause, and nothing in the schema
         * prevents the same task and material pair from appearing twice.
         */
        TASK_ID ("text", new ForeignKey(getTasksTableName(), TaskColumns.ID.getColumnName()), 6),
        MATERIAL_ID ("integer", new ForeignKey(getMaterialsTableName(), MaterialColumns.ID.getColumnName()), 6),
        /**
         * The one-argument constructor leaves flags at 0 and foreignKey at null, so these are
         * plain columns.
         */
        PLAN_AMOUNT ("real"),
        USED ("real");

        private final String columnName;
        private final String sqlType;
        private ForeignKey foreignKey;
        private int flags;

        RoutingTaskMaterialColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        RoutingTaskMaterialColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table routing_table_tasks_tools
     *
     * Stores information of table routing_table_tasks_tools
     */
    public enum RoutingTaskToolColumns implements ColumnDef {
        /**
         * Same layout as the materials routing table: two cascading references with flags 6 and no
         * primary key.
         */
        TASK_ID ("text", new ForeignKey(getTasksTableName(), TaskColumns.ID.getColumnName()), 6),
        TOOL_ID ("integer", new ForeignKey(getToolsTableName(), ToolColumns.ID.getColumnName()), 6),
        PLAN_COUNT ("integer");

        private final String columnName;
        private final String sqlType;
        private ForeignKey foreignKey;
        private int flags;

        RoutingTaskToolColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        RoutingTaskToolColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table warrantActions
     *
     * Stores information of table warrantActions
     */
    public enum WarrantActionColumns implements ColumnDef {
        ID ("integer", 1),
        /**
         * Flags 2 alone: a foreign key to warrants.ID without ON DELETE CASCADE, the only
         * reference in this file that does not cascade.
         */
        WARRANT ("text", new ForeignKey(getWarrantsTableName(), WarrantColumns.ID.getColumnName()), 2),
        ACTION ("blob", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        WarrantActionColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        WarrantActionColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        WarrantActionColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() { return sqlType; }

        @Override
        public int getFlags() { return flags; }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Table surveyTemplates
     *
     * Stores information of table surveyTemplates
     */
    public enum SurveyTemplateColumns implements ColumnDef {
        /**
         * ID uses int8 with flag 1. No table in this file declares a foreign key to it, so no
         * constraint ties other columns to this table.
         */
        ID("int8", 1),
        NAME("text", 0),
        PUBLIC("boolean", 0),
        DATA("blob", 0),
        TIMESTAMP("int8", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        SurveyTemplateColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        SurveyTemplateColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() {
            return sqlType;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Columns of the surveys table. ID is the primary key that SurveyPhotoColumns SURVEY_ID
     * references with cascade, so deleting a survey removes its photo rows.
     */
    public enum SurveyColumns implements ColumnDef {
        ID("integer", 1),
        CREATED("int8", 0),
        SURVEY_TEMPLATE_ID("int8", 0),
        SURVEY_DATA_JSON("text", 0),
        REMOTE_ID("int8", 0),
        LOCATION("blob", 0),
        SYNC_STATE("integer", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        SurveyColumns(String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        SurveyColumns(String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() {
            return sqlType;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    public enum SurveyPhotoColumns implements ColumnDef {
        /**
         * SURVEY_ID (flags 7) joins PHOTO_ID (flags 1) in the composite primary key and also
         * cascades from surveys.ID.
         */
        SURVEY_ID ("int8", new ForeignKey(getSurveysTableName(), SurveyColumns.ID.getColumnName()), 7),
        PHOTO_ID ("integer", 1),
        REMOTE_ID ("text", 0);

        private final String columnName;
        private final String sqlType;
        private int flags;
        private ForeignKey foreignKey;

        SurveyPhotoColumns (String sqlType) {
            this.columnName = this.name();
            this.sqlType = sqlType;
        }

        SurveyPhotoColumns (String sqlType, int flags) {
            this(sqlType);
            this.flags = flags;
        }

        SurveyPhotoColumns (String sqlType,
                ForeignKey foreignKey,
                int flags) {
            this(sqlType);
            this.foreignKey = foreignKey;
            this.flags = flags;
        }

        @Override
        public String getColumnName() {
            return columnName;
        }

        @Override
        public String getSqlType() {
            return sqlType;
        }

        @Override
        public int getFlags() {
            return flags;
        }

        @Override
        public ForeignKey getForeignKey() {
            return foreignKey;
        }
    }

    /**
     * Each table-name getter is read both as a key of the tables map and inside ForeignKey
     * references, so a change here renames the created table and every clause that points at it.
     */
    public static String getWarrantsTableName() { return "warrants"; }

    public static String getWarrantDescriptionsTableName() { return "warrantDescriptions"; }

    public static String getTasksTableName() { return "tasks"; }

    public static String getTaskPhotosTableName() { return "taskPhotos"; }

    /**
     * Names are inserted into the SQL verbatim, without quoting, and mix camelCase and underscore
     * styles; a change must keep each name usable as a bare identifier.
     */
    public static String getTrackPointsTableName() { return "track_points"; }

    public static String getToolsTableName() { return "tools"; }

    public static String getMaterialsTableName() { return "materials"; }

    public static String getRoutingTableTasksMaterialsName() { return "routing_table_tasks_materials"; }

    public static String getRoutingTableTasksToolsName() { return "routing_table_tasks_tools"; }

    public static String getWarrantActionsTableName() { return "warrantActions"; }

    public static String getSurveysTableName() { return "surveys"; }

    public static String getSurveyTemplatesTableName() { return "surveyTemplates"; }

    public static String getSurveyPhotosTableName() { return "survey_photos"; }

}
