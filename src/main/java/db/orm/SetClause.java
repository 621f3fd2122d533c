/*
 * Pairs a column name with a value for an update, built in two steps: forColumn creates the clause
 * and returns a builder, and withValue fills the value and returns that same clause.
 */
package db.orm;

public final class SetClause
{
	public String column;
	
	public Object value;

	/**
	 * Gets the value.
	 *
	 * @return the value
	 */
	public Object getValue()
	{
		return value;
	}

	public static SetClauseBuilder forColumn(String column)
	{
		SetClause clause = new SetClause();
		// The inner builder writes straight into this enclosing clause, so withValue hands back
		// the same object.
		return clause.new SetClauseBuilder(column);
	}
	
	public class SetClauseBuilder
	{
		public SetClauseBuilder(String column)
		{
			SetClause.this.column = column;
		}
		
		public SetClause withValue(Object value)
		{
			SetClause.this.value = value;
			return SetClause.this;
		}
	}

	/**
	 * Gets the column.
	 *
	 * @return the column
	 */
	public String getColumn()
	{
		return column;
	}
}
