/*
 * Mutable holder for one call record's text fields and two counters.
 */
package jalvoRix.reminder.Common;

public class CallRecordData {

	public String name = null, number=null, date=null;
	public int type = 0, repeatTime = 0;
}
