/**
 * Monitor data container class.
 */
public class LEMonitorData {
String m_entity;
long[] m_resets;

/**
* Constructor specifies the number of resetable values in this monitor
* entity.
*/
public LEMonitorData (String entity, int size) {
	m_entity = entity;
	m_resets = new long[size];
}

/**
* @return The monitor entity name.
*/
public String getEntity () {
	return m_entity;
}

/**
* @param column is the column to return the current reset.
* @return The current reset for this column.
*/
public long getReset (int column) {
	// A column past the array has no baseline, which reads as 0.
	if (column >= m_resets.length) return 0;
	return m_resets[column];
}

/**
* @param column is the column to return the counter.
* @param value is the original value of this column's counter.
* @return The current value for this column.  The original value if the
*  column does not exist.
*/
public Long getCounter (int column, long value) {
	if (column >= m_resets.length) return new Long (value);
	// Example: raw value 1500 with baseline 1000 is shown as 500.
	return new Long (value - m_resets[column]);
}

/**
* @param column is the column to reset.
* @param value is the current value of this column's counter.
*/
public void resetColumn (int column, long value) {
	if (column >= m_resets.length) return;
	// Resets add up: resetting at 1000 and then at 500 on the adjusted value gives a baseline of
	// 1500.
	m_resets[column] += value;
}

/**
* @param column is the column to return to zero reset.
*/
public void restoreColumn (int column) {
	if (column >= m_resets.length) return;
	m_resets[column] = 0;
}
}
