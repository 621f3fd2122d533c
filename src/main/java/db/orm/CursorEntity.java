/*
 * Maps the runtime class's own @Column fields to and from database rows by reflection. getColumns
 * lists those fields, and getColumnValues reads them, storing Dates as epoch seconds, booleans as
 * 1 or 0, and Map, List or Entity values as Java-serialized bytes; getColumnValuesAsString turns
 * that array into text. setFromCursor reverses these conversions by reading each column by name
 * from a Cursor. primaryKeyCondition builds an equality WhereClause over the @PrimaryKey columns.
 */
package db.orm;

import android.database.Cursor;

import app.stack.model.BaseModel;
import db.schema.Column;
import db.schema.Entity;
import db.schema.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class CursorEntity extends BaseModel implements Entity
{
	/**
	 * Not a column: getColumns scans only fields declared on the runtime subclass, so fields of
	 * this class are never mapped.
	 */
	public Object tag;

	@Override
	public Object[] getColumnValues()
	{
		// Each column gets one slot, at the same position as in the array getColumns returned,
		// even when reading or converting it fails.
		ColumnInfo[] columns = getColumns();
		Object[] returnValue = new Object[columns.length];

		int i = 0;

		for (ColumnInfo column : columns)
		{
			try
			{
				Field f = getClass().getDeclaredField(column.getName());
				f.setAccessible(true);
				Object value = f.get(this);
				// A null field fails this test and then throws at value.getClass(), so the outer
				// catch stores null. Example: a Date of 1500000000123 ms becomes 1500000000.
				if(value instanceof Date)
				{
					// dates are stored as epoch seconds
					returnValue[i++] = ((Date)value).getTime() / 1000;
				}
				else
				if(value.getClass().equals(boolean.class) || value.getClass().equals(Boolean.class))
				{
					boolean bVal = (Boolean)value;
					// setFromCursor treats only the text "1" as true, so this 1/0 encoding
					// round-trips.
					returnValue[i++] = bVal ? 1 : 0;
				}
				else if(value instanceof Map || value instanceof List  || value instanceof Entity)
				{
					ByteArrayOutputStream bos = null;
					ObjectOutputStream out = null;
					try
					{
					  bos = new ByteArrayOutputStream();
					  // writeObject throws if the value is not Serializable, which leaves this
					  // slot null.
					  out = new ObjectOutputStream(bos);
					  out.writeObject(value);
					  byte[] yourBytes = bos.toByteArray();
					  returnValue[i++] = yourBytes;
					}
					catch(Exception e)
					{
						// Filling the slot on failure keeps later values at their columns'
						// positions.
						returnValue[i++] = null;

					}
					finally
					{
						try
						{
							// out is still null if the ObjectOutputStream constructor threw; the
							// resulting exception is swallowed.
							out.close();
						}
						catch (Exception e2)
						{

						}
						try
						{
							bos.close();
						}
						catch (Exception e2)
						{

						}
					}
				}
				else
				returnValue[i++] = value;
			} catch (Exception e)
			{
				returnValue[i++] = null;
			}
		}

		return returnValue;
	}	
	
	@Override
	public String[] getColumnValuesAsString()
	{
		Object[] cv1 = getColumnValues();
		String[] cv2 = new String[cv1.length];
		for (int idx = 0; idx < cv2.length; idx++)
		{
			Object obj = cv1[idx];
			// A null value becomes the empty string, so a null column and an empty one cannot be
			// told apart here.
			if (obj == null) cv2[idx] = "";
			else cv2[idx] = String.valueOf(obj);
		}
		return cv2;
	}

	@Override
	public ColumnInfo[] getColumns()
	{
		// Superclass fields are skipped, and reflection does not promise any field order.
		Field[] fields = getClass().getDeclaredFields();
		List<ColumnInfo> result = new ArrayList<ColumnInfo>();

		for (Field f : fields)
		{
			if (f.isAnnotationPresent(Column.class))
			{
				String columnName = f.getName();
				Class type = f.getType();

				ColumnInfo ci = new ColumnInfo();
				ci.setName(columnName);
				ci.setType(type);
				ci.setPrimaryKey(f.isAnnotationPresent(PrimaryKey.class));

				result.add(ci);
			}
		}

		return result.toArray(new ColumnInfo[result.size()]);
	}

	public WhereClause primaryKeyCondition()
	{
		WhereClause where = null;
		for (ColumnInfo col : this.getColumns())
		{
			if (col.isPrimaryKey())
			{
				WhereClause clause;
				try
				{
					Field field = this.getClass().getDeclaredField(col.getName());
					field.setAccessible(true);
					
					if(col.getType().equals(String.class))
					{
						clause = WhereClause.column(col.getName()).equalTo(field.get(this));
					}
					else
					{
						clause = WhereClause.column(col.getName()).equalTo(field.get(this));
					}

					if(where != null)
					{						
						// Composite keys are chained, so each new key column is combined with the
						// condition built so far.
						clause = where.and(clause);						
					}
					where = clause;
				}
				catch (Exception e)
				{
					return null;
				}
			}
		}
		
		return where;
	}
	
    @Override
    public void setFromCursor(final Cursor cursor)
    {
        // Each column is converted on its own, and the empty outer catch makes a failure skip only
        // that column.
        for (final ColumnInfo column : this.getColumns())
        {
            try
            {
                final Class type = column.getType();
                final String columnName = column.getName();
                Field field = null;
                try
                {
					field = this.getClass().getDeclaredField(columnName);
					field.setAccessible(true);
				}
				catch (NoSuchFieldException e)
				{
					continue;
				}

                if (type.equals(String.class))
                {
                    field.set(this, cursor.getString(cursor.getColumnIndex(columnName)));
                }
                else
                if (type.equals(Date.class))
                {
                    final String dateString = cursor.getString(cursor.getColumnIndex(columnName));
					if (dateString != null)
					{
						try
						{
							// "1500000000" has 10 digits and is taken as seconds, giving
							// 1500000000000 ms; a 13-digit value is kept as ms. Zero or negative
							// values leave the field unchanged.
							long timestamp = Long.valueOf(dateString);
							if (timestamp > 0)
							{
								// fewer than 13 digits means seconds rather than milliseconds
								if (dateString.length() < 13)
									timestamp *= 1000;
								field.set(this, new Date(timestamp));
							}
						}
						catch (Exception e)
						{
                    		// Text that Long.valueOf rejects is parsed with this pattern instead;
                    		// if that parse also fails, the outer catch leaves the field
                    		// unchanged.
                    		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							field.set(this, df.parse(dateString));
						}
					}
                }
                else
                if (type.equals(int.class) || type.equals(Integer.class))
                {
                    field.set(this, cursor.getInt(cursor.getColumnIndex(columnName)));
                }
                else
                if (type.equals(long.class) || type.equals(Long.class))
                {
                    field.set(this, cursor.getLong(cursor.getColumnIndex(columnName)));
                }
                else
                if (type.equals(boolean.class) || type.equals(Boolean.class))
                {
                    final String dateString = cursor.getString(cursor.getColumnIndex(columnName));
                    if (dateString != null)
                    {
                        // Only "1" becomes true, so "0", "true" or any other text gives false, and
                        // a null column keeps the field's current value.
                        field.set(this, Boolean.valueOf(dateString.equals("1") ? "true" : "false"));
                    }
                }
                else
                if (type.equals(double.class) || type.equals(Double.class))
                {
                    final String dateString = cursor.getString(cursor.getColumnIndex(columnName));
                    // A null column leaves the field's current value instead of failing in
                    // Double.valueOf.
                    if (dateString == null)
                        continue;
                    field.set(this, Double.valueOf(dateString));
                }
                else
                if (type.equals(float.class) || type.equals(Float.class))
                {
                    final String dateString = cursor.getString(cursor.getColumnIndex(columnName));
                    if (dateString == null)
                        continue;
                    field.set(this, Float.valueOf(dateString));
                }
				else if (type.equals(Object.class) || Map.class.isAssignableFrom(type) || List.class.isAssignableFrom(type) || Entity.class.isAssignableFrom(type))
				{
					// This reverses the serialization done by getColumnValues; field types
					// matching no branch are never set.
					byte[] blob = cursor.getBlob(cursor.getColumnIndex(columnName));
					if (blob == null)
					{
						field.set(this, null);
						continue;
					}
					ByteArrayInputStream in = new ByteArrayInputStream(blob);

				    ObjectInputStream is = null;
					try
					{
					    is = new ObjectInputStream(in);
 						// A failed deserialization is swallowed and the field keeps its previous
 						// value.
 						field.set(this, is.readObject());
					}
					catch(Exception e)
					{

					}
					finally
					{
						try
						{
							// is is null if the ObjectInputStream constructor threw, and that
							// close error is ignored.
							is.close();
						}
						catch (Exception e2)
						{

						}
						try
						{
							in.close();
						}
						catch (Exception e2)
						{

						}
					}
				} 
            }
            catch (Exception e)
            {
                
            }
        }

    }
}
