/*
 * Describes one table column: its name, Java type, SQL type text, current value and primary-key
 * flag. Setting the Java type derives the SQL type through computeSqlType, while setSqlType can
 * replace it afterwards. Two columns are equal when their names match.
 */
package db.orm;

import java.util.Date;

public class ColumnInfo
{
	public String name;

	public Class type;

	public String sqlType;

	public Object value;

	public boolean primaryKey = false;

	public void setType(Class type)
	{
		this.type = type;
		// The SQL type is recomputed on every call, so a setSqlType value given earlier is
		// overwritten; call setSqlType after setType to keep it.
		this.sqlType = computeSqlType();
	}

	public String getName()
	{
		return name;
	}

	public Class getType()
	{
		return type;
	}

	public String getSqlType()
	{
		return sqlType;
	}

	/**
	 * Matches exact classes only, so Long.class gives INTEGER and Float.class gives NUMERIC, while
	 * a Date subclass such as java.sql.Timestamp falls through to BLOB; type must be set first.
	 */
	public String computeSqlType()
	{
		if (type.equals(int.class) || type.equals(Integer.class) || type.equals(long.class) || type.equals(Long.class))
		{
			return "INTEGER";
		}
		else
		if (type.equals(String.class))
		{
			return "TEXT";
		}
		else
		if (type.equals(Date.class))
		{
			return "DATETIME";
		}
		else
		if (type.equals(boolean.class) || type.equals(Boolean.class))
		{
			return "BOOLEAN";
		}
		else
		if (type.equals(double.class) || type.equals(Double.class) || type.equals(float.class) || type.equals(Float.class))
		{
			return "NUMERIC";
		}
		return "BLOB";
	}

	/**
	 * @return the value
	 */
	public Object getValue()
	{
		return value;
	}

	public void setSqlType(String sqlType)
	{
		this.sqlType = sqlType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof ColumnInfo))
			return false;
		ColumnInfo other = (ColumnInfo) o;
		// Type, value and primary-key flag play no part in equality.
		return other.name.equals(this.name);
	}

	public void setPrimaryKey(boolean isPrimaryKey)
	{
		this.primaryKey = isPrimaryKey;
	}

	public boolean isPrimaryKey()
	{
		return this.primaryKey;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
