package talsaren.app.definitions;

import talsaren.app.ComboDefinitions;

public final class BallComboDefinitions extends ComboDefinitions 
{
	/**
	 * These three arrays are parallel: entry i of names, ranges and flags describes the same move,
	 * so all must keep 42 entries in the same order.
	 */
	private String[] ballNames = 
	{
		"BallCartWheel",
		"BallDonkeyKick",
		"BallDrill",
		"BallFakeOut",
		"BallFlipper",
		"BallFootToss",
		"BallFrontFlip",
		"BallBigDunk",
		"BallHackieSack",
		"BallHeadBalance",
		"BallHeadBop",
		"BallMethod",
		"BallPlane",
		"BallPunt",
		"BallRevolver",
		"BallRioDe",
		"BallRoundHouse",
		"BallCobraPunch",
		"BallShoulderRoll",
		"BallSurfer",
		"BallTheJuggler",
		"BallTheRussian",
		"BallThinker",
		"BallWoopWoop",
		"BallBulletProof",
		"BallCOverDribble",
		"BallDietSoda",
		"BallDribble",
		"BallDribbleRun",
		"BallDunkBFlip",
		"BallEmpire",
		"BallLegRoll",	
		"BallFnkyChkin",
		"BallJackpot",	
		"BallLiftOff",	
		"BallLoupDeLou",
		"BallNoMove",		
		"BallReelToReal",
		"BallSoccerBop", 
		"BallPirouette",
		"BallSwitchback",
		"BallTakeOff"
	};
	
	/**
	 * Each pair is a start and end position in the shared animation; the commented name must match
	 * ballNames at the same index.
	 */
	private int[][] ballRanges =
	{ 
		{ 990,  3036 }, //BallCartWheel
		{ 3102, 5346  }, // BallDonkeyKick
		{ 5412, 7986 }, // BallDrill
		{ 8052, 9966 }, // BallFakeOut
		{ 10032,12606 }, // BallFlipper
		{ 12672,15246  }, // BallFootToss
		{ 15312,17226 }, // BallFrontFlip
		{ 17292,18018 }, // BallBigDunk
		{ 18084,19998 }, // BallHackieSack
		{ 20064,22638 }, // BallHeadBalance
		{ 22704,25806 }, // BallHeadBop
		{ 25872,28116 }, // BallMethod
		{ 28182,32076 }, // BallPlane
		{ 32142,34716 }, // BallPunt
		{ 34782,37356 }, // BallRevolver
		{ 37422,39336 }, // BallRioDe
		{ 39402,41514 }, // BallRoundHouse
		{ 41580,44154 }, // BallCobraPunch
		{ 44220,46398 }, // BallShoulderRoll
		{ 46464,49698  }, // BallSurfer
		{ 49764,51678 }, // BallTheJuggler
		{ 51744,54978 }, // BallTheRussian
		{ 55044,56958  }, // BallThinker
		{ 57024,59268  }, // BallWoopWoop
		{ 59334,61248  }, // BallBulletProof
		{ 61314,63228  }, // BallCOverDribble
		{ 63294,65208  }, // BallDietSoda
		{ 65274,66462  }, // BallDribble
		{ 66528,67848  }, // BallDribbleRun
		{ 67914,68904  }, // BallDunkBFlip
		{ 68970,70884  }, // BallEmpire
		{ 70950,72864  }, // BallLegRoll
		{ 72930,74844  }, // BallFnkyChkin
		{ 74910,76494  }, // BallJackpot
		{ 76560,78936  }, // BallLiftOff
		{ 79002,80256  }, // BallLoupDeLou
		{ 80322,84216  }, // BallNoMove
		{ 84282,85536  }, // BallReelToReal
		{ 85602,87846  }, // BallSoccerBop
		{ 87912,89166  }, // BallPirouette
		{ 89232,90618  }, // BallSwitchback
		{ 90684,91608  } // BallTakeOff
	};
	
	/**
	 * All 42 moves are uninterruptible; the count must equal the names list.
	 */
	private boolean[] interruptible =
	{
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false,
		false
	};
	
	/**
	Default constructor
	**/
	public BallComboDefinitions()
	{	
		// Names, ranges and flags are loaded in the same order so their ids line up.
		loadNames(ballNames);
		setRanges(ballRanges);
		setInterruptibles(interruptible); 
	}
	
	public final void clear()
	{
		super.clear();
		ballNames= null; 
		ballRanges= null;
		interruptible= null;
	}
}
