/*
 * Describes one cell of a navigation grid: the four neighbour values for up, down, left and right,
 * an active flag, and an optional CWAUIIFrames image built from an image index and type. Without
 * an image, GetObjectIndex reports -1 and GetType reports 4, the same default as CWAUIIFrames.
 */
package RENBEVO;

public class RENBEVOGridInfo
{
	private int active;
	public CWAUIIFrames object;
	private int up;
	private int down;
	private int left;
	private int right;

	/**
	 * Only this constructor leaves the cell inactive (0); the others set 1 unless a flag is passed
	 * in.
	 */
	public RENBEVOGridInfo()
	{
		this.active = 0;
		this.object = null;
	}

	public RENBEVOGridInfo(int imageIndex, byte type, int initUP, int initDown,
			int initLeft, int initRight)
	{
		if (imageIndex != -1)
		{
			this.object = new CWAUIIFrames();
			this.object.setIndex(imageIndex);
			this.object.Type = type;
		}
		else
		{
			this.object = null;
		}
		this.up = initUP;
		this.down = initDown;
		this.left = initLeft;
		this.right = initRight;
		this.active = 1;
	}

	public RENBEVOGridInfo(int imageIndex, byte type, int initUP, int initDown,
			int initLeft, int initRight, int isActive)
	{
		if (imageIndex != -1)
		{
			this.object = new CWAUIIFrames();
			this.object.setIndex(imageIndex);
			this.object.Type = type;
		}
		else
		{
			this.object = null;
		}
		this.up = initUP;
		this.down = initDown;
		this.left = initLeft;
		this.right = initRight;
		this.active = isActive;
	}

	public RENBEVOGridInfo(int initUP, int initDown, int initLeft, int initRight)
	{
		this.object = null;
		this.up = initUP;
		this.down = initDown;
		this.left = initLeft;
		this.right = initRight;
		this.active = 1;
	}

	public RENBEVOGridInfo Clone()
	{
		// The copy gets a new CWAUIIFrames with the same index and type but no sprite, because
		// only those two values are carried over.
		RENBEVOGridInfo result = new RENBEVOGridInfo(GetObjectIndex(),
				GetType(), this.up, this.down, this.left, this.right,
				this.active);
		return result;
	}

	public int GetActive()
	{
		return this.active;
	}

	public int GetDown()
	{
		return this.down;
	}

	public int GetLeft()
	{
		return this.left;
	}

	public int GetObjectIndex()
	{
		return this.object != null ? this.object.getIndex() : -1;
	}

	public int GetRight()
	{
		return this.right;
	}

	public byte GetType()
	{
		return this.object != null ? this.object.Type : 4;
	}

	public int GetUp()
	{
		return this.up;
	}

	public void Release()
	{
		if (this.object != null)
		{
			this.object.release();
		}
	}

	public void SetActive(int value)
	{
		this.active = value;
	}

	public void SetDown(int value)
	{
		this.down = value;
	}

	public void SetLeft(int value)
	{
		this.left = value;
	}

	/**
	 * -1 drops the image; any other value reuses the existing object or creates one with the
	 * default Type 4.
	 */
	public void SetObjectIndex(int value)
	{
		if (value != -1)
		{
			if (this.object == null)
			{
				this.object = new CWAUIIFrames();
			}
			this.object.setIndex(value);
		}
		else
		{
			this.object = null;
		}
	}

	public void SetRight(int value)
	{
		this.right = value;
	}

	/**
	 * Has no effect when there is no image object.
	 */
	public void SetType(byte value)
	{
		if (this.object != null)
		{
			this.object.Type = value;
		}
	}

	public void SetUp(int value)
	{
		this.up = value;
	}
}
