package jalvoRix.reminder.Common;

public class TwoToPowerOf {

	// Smallest power of two (4..64) not below the number; 64 for anything outside (2, 64]
	public int getTwoToPowerOf(int originalNum) 
	{
		// Tests (2,4], (4,8], (8,16], (16,32] and (32,64]; e.g. 5 gives 8.
		for(int twoToPow = 2; twoToPow <= 32; twoToPow *= 2)
		{
			if(originalNum>twoToPow && originalNum<=twoToPow*2)
			{
				return twoToPow*2;
			}
		}
		return 64;
	}
}
