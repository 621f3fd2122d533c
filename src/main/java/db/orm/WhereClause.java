package db.orm;

/**
 * Builds the text of an SQL WHERE condition. Column names are inserted unquoted, and values go
 * through literal() or like().
 */
public class WhereClause
{
	public String sql;

	public WhereClause or(WhereClause clause)
	{
		// This mutates the receiver and returns it. For example, a=1 OR b='x' gives "(a=1 OR
		// b='x')".
		this.sql = String.format("(%s OR %s)", sql, clause.getSql());
		return this;
	}

	public static ConditionBuilder column(String column)
	{
		WhereClause clause = new WhereClause();
		// The builder is bound to this new clause, so its methods write that clause's sql.
		return clause.new ConditionBuilder(column);
	}

	public class ConditionBuilder
	{
		public String column;

		public ConditionBuilder(String column)
		{
			this.column = column;
		}

		public WhereClause equalTo(Object value)
		{
			// A null value becomes IS NULL, because "= NULL" never matches in SQL.
			sql = value == null ? String.format("%s IS NULL", column) : String.format("%s=%s", column, literal(value));
			return WhereClause.this;
		}
		
		public WhereClause notEqualTo(Object value)
		{
			sql = value == null ? String.format("%s IS NOT NULL", column) : String.format("%s<>%s", column, literal(value));
			return WhereClause.this;
		}

		public WhereClause like(Object value)
		{
			// single quotes are doubled so the value stays inside the SQL literal
			sql = String.format("%s LIKE '%s'", column, String.valueOf(value).replace("'", "''"));
			return WhereClause.this;
		}

		public WhereClause greaterThan(Object value)
		{
			sql = String.format("%s>%s", column, literal(value));
			return WhereClause.this;
		}

		public WhereClause lessThan(Object value)
		{
			sql = String.format("%s<%s", column, literal(value));
			return WhereClause.this;
		}

		public WhereClause lessOrEqual(Object value)
		{
			sql = String.format("%s<=%s", column, literal(value));
			return WhereClause.this;
		}

		public WhereClause greaterOrEqual(Object value)
		{
			sql = String.format("%s>=%s", column, literal(value));
			return WhereClause.this;
		}
	}

	private static String literal(Object value)
	{
		// Numbers and booleans are written unquoted. Anything else is quoted, so O'Brien becomes
		// 'O''Brien'.
		if (value == null || value instanceof Number || value instanceof Boolean)
		{
			return String.valueOf(value);
		}
		// single quotes are doubled so the value stays inside the SQL literal
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public WhereClause and(WhereClause clause)
	{
		this.sql = String.format("(%s AND %s)", sql, clause.getSql());
		return this;
	}

	/**
	 * @return the sql
	 */
	public String getSql()
	{
		return sql;
	}
}
