/*
 * Describes one table as a name, a create-if-missing flag that defaults to true, and an ordered
 * list of columns built up by chaining addColumn. SqliteHelper.open passes an array of these to
 * its SchemaManager. Each Column subclass supplies the SQL statements that create it and the
 * statements that move it on from an older column definition.
 */
package com.netease.nimlib.g.dbapi;

import java.util.ArrayList;
import java.util.List;

/**
 * 表结构
 */
public class TableSchema
{
    private final String name;
    private final boolean createIfMissing;
    private final List<Column> columns = new ArrayList<Column>();

    public TableSchema(String name)
    {
        this(name, true);
    }

    public TableSchema(String name, boolean createIfMissing)
    {
        this.name = name;
        this.createIfMissing = createIfMissing;
    }

    public String getName()
    {
        return name;
    }

    public boolean isCreateIfMissing()
    {
        return createIfMissing;
    }

    public List<Column> getColumns()
    {
        // Returns the live list, so changes made through it alter the schema itself.
        return columns;
    }

    public final TableSchema addColumn(Column column)
    {
        columns.add(column);
        return this;
    }

    public static abstract class Column
    {
        protected final int type;

        public Column(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }

        public abstract String[] getCreateSql();

        public abstract String[] getUpgradeSql(Column oldColumn);

        @Override
        public String toString()
        {
            return Integer.toString(type);
        }
    }
}
