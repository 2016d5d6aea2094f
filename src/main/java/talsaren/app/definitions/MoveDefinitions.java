package talsaren.app.definitions;

import talsaren.app.ComboDefinitions;

/**
 * The base move table. Names, ranges, interruptible flags, inputs and durations are parallel
 * arrays of 48 entries, indexed by the same move id; any added or removed move must be changed in
 * all five at the same position.
 */
public class MoveDefinitions extends ComboDefinitions 
{
	protected String[] moveNames;
	
	protected int[][] moveRanges;
	
	/**
	 * A true flag marks a move that may be cut short, mostly idle, dribble and stand clips.
	 */
	protected boolean[] interruptible =
	{
		false, // Revolver
		true, // NoMove
		false, // SoccerBop
		false, // Switchback
		true, // TOV
		false, // LoupDeLou
		false,  // BigDunk
		false,  // FrontFlip
		false,    // ShoulderRoll
		true,   // COverDribble
		false,  // HackieSack
		false, // TheJuggler
		false,  // Method
		false,  // CartWheel
		false,  // Pirouette
		false,  // Drill
		false,  // Surfer
		true,    // DribbleRun
		false,  // FakeOut
		false,    // Punt
		false,  // TheRussian
		false,    // Plane
		true,  // DunkMiss
		false,  // DietSoda
		false,  // HeadBop
		false,  // Jackpot
		false,  // ReelToReal
		true,   // AOD1
		true,   // AOD2
		false,  // FnkyChkin
		false,  // LegRoll
		false,  // HeadBalance
		false,  // FootToss
		false,  // LiftOff
		false,  // CobraPunch
		false,   // Flipper
		false,   // BulletProof
		true,  // DunkBFlip
		true,  // Dribble
		false,  // DonkeyKick
		false,  // RoundHouse
		false,  // RioDe
		false,  // Thinker
		false,   // Empire
		false,   // WoopWoop
		true,   // Stand1
		true,   // Stand2
		true    // Stand3
	};
	
	protected int[] durations = null;
	protected String[] inputs = null;
	
	/**
	Default constructor
	**/
	public MoveDefinitions()
	{
		moveNames = new String[]
		{
			"Revolver", 
			"NoMove", 
			"SoccerBop", 
			"Switchback", 	
			"TOV",  
			"LoupDeLou", 
			"BigDunk", 
			"FrontFlip",
			"ShoulderRoll",
			"COverDribble",
			"HackieSack",
			"TheJuggler",
			"Method",
			"CartWheel",
			"Pirouette",
			"Drill",
			"Surfer",
			"DribbleRun",
			"FakeOut",		
			"Punt",
			"TheRussian",
			"Plane",
			"DunkMiss",
			"DietSoda",
			"HeadBop",
			"Jackpot",
			"ReelToReal",
			"AOD1",
			"AOD2",	
			"FnkyChkin",
			"LegRoll",
			"HeadBalance",		
			"FootToss",
			"LiftOff",			
			"CobraPunch",
			"Flipper",
			"BulletProof",
			"DunkBFlip",	
			"Dribble",
			"DonkeyKick",
			"RoundHouse",
			"RioDe",
			"Thinker",
			"Empire",
			"WoopWoop",
			"Stand1",
			"Stand2",
			"Stand3" 
		};
		
		// Ranges are not in name order: Pirouette and WoopWoop point further along, and the three
		// Stand entries are 66-unit spans taken from gaps between other clips.
		moveRanges = new int[][]
		{	
			{ 0,     2574 }, 
			{ 2640,  6534 },
			{ 6600,  8844 },
			{ 8910, 10296 },
			{ 10362,14454}, //TOV
			{ 14520,15774}, //LoupDeLou
			{ 15840,19734 }, 
			{ 19800,21714 }, 
			{ 21780,23958 }, 
			{ 24024,25938 }, 
			{ 26004,27918 }, 
			{ 27984,29898 }, 
			{ 29964,32208 }, 
			{ 32274,34320 },
			{ 106920,108174 }, // Pirouette
			{ 34386,36960 },
			{ 37026,40260 }, 
			{ 40326,41646 }, 
			{ 41712,43626 },  // FakeOut
			{ 43692,46266 }, 
			{ 46332,49566 }, 
			{ 49632,53526 }, 
			{ 53592,54846 }, 
			{ 54912,56826 }, 
			{ 57024,60126 }, 
			{ 60192,61776 }, 
			{ 61842,63096 }, 
			{ 65472,69366 }, 
			{ 69432,73326 }, 
			{ 73392,75306 }, 
			{ 75372,77286 }, 
			{ 77352,79926 }, 
			{ 79992,82566 }, 
			{ 82632,85008 },
			{ 85074,87648 }, 
			{ 87714,90288 }, 
			{ 90354,92268 }, 
			{ 92334,94908 }, 
			{ 94974,96162 }, 
			{ 96228,98472 }, 
			{ 98538,100650 }, 
			{ 100848,102762 },
			{ 102960,104874 }, 
			{ 104940,106854 },
			{ 63162,65406 }, // WoopWoop
			{ 102828,102894 }, 
			{ 56892,56958},		
			{ 100716,100782}
			
		};
		
		// Keys are U, D, L, R as built by InputSequence. An empty input means the move is never
		// started from keys. Several inputs are prefixes of none but share endings, so the order
		// here decides which match is checked first.
		inputs = new String[]
		{
			"UDDU", // Revolver
			"", // NoMove
			"LUL", // SoccerBop
			"RRD", // Switchback
			"",  // TOV
			"LUD",  // LoupDeLou
			"", // BigDunk
			"RDL", // FrontFlip
			"LLRR", // ShoulderRoll
			"", // COverDribble
			"RLU", // HackieSack
			"LRL", // TheJuggler
			"UUU", // Method
			"LURD", // CartWheel
			"UUR", // Pirouette
			"DDDU", // Drill
			"UUD", // Surfer
			"", // DribbleRun
			"LRR", // FakeOut
			"DUU", // Punt
			"RDDR", // TheRussian
			"RURD", // Plane
			"", // DunkMiss
			"LLL", // DietSoda
			"ULU", // HeadBop
			"DUR", // Jackpot
			"RRR", // ReelToReal
			"", // AOD1
			"", // AOD2
			"RLD", // FnkyChkin
			"RRU", // LegRoll
			"UULR", // HeadBalance
			"DRU", // FootToss
			"LURU", // LiftOff
			"LDR", // CobraPunch
			"DUDU", // Flipper
			"DLL", // BulletProof
			"", // DunkBFlip
			"", // Dribble
			"DLD", // DonkeyKick
			"RLR", // RoundHouse
			"LRD", // RioDe
			"DDL", // Thinker
			"LRU", // Empire
			"ULRD", // WoopWoop
			"", // Stand1
			"", // Stand2
			""  // Stand3
		};
		
		// Inputs and durations are kept in plain fields, not in the base-class stores, so getInput
		// works only until a subclass replaces the array.
		setInputs(inputs);
		
		 // Durations are the score length for a move; zero means the move is never queued for
		 // scoring.
		 durations = new int[]
		{ 
			 1000, // Revolver
			 0,
			 450, // SoccerBop
			 450, // Switchback
			 0, //TOV
			 250, //LoupDeLou
			 0,   // BigDunk
			 450,  //Frontflip
			 850,
			 0,  // Coverdribble
			 600, // HackieSack
			 400, // TheJuggler
			 200, // Method
			 1000, // CartWheel
			 600,  // Pirouette
			 850,  // Drill
			 250, // Surfer
			 0,
			 350,   // FakeOut
			 1000,  // Punt
			 1000, // TheRussian
			 1000, // Plane
			 0, // DunkMiss
			 225,// DietSoda
			 850,  /// headbop
			 600, // Jackpot
			 300,  // ReelToReal
			 0,   // AOD1
			 0,   // AOD2
			 600,  //FnkyChkin
			 600,  // LegRoll
			 650,  // HeadBalance
			 600,  //FootToss
			 1000, //LiftOff			
			 1000,  // CobraPunch
			 1000,  // Flipper
			 600,  // BulletProof
			 0,  // DunkBFlip
			 0,  // Dribble
			 600,  // DonkeyKick
			 600,  // RoundHouse
			 600,  // RioDe
			 600,  // Thinker
			 300, // Empire
			 1000, // WoopWoop
			 0,
			 0,
			 0
		};
		
		setDurations(durations);
		loadNames(moveNames);
		setRanges(moveRanges);
		setInterruptibles(interruptible); 
	}
	
	public void setInputs(String[] inputs) { this.inputs = inputs; }
	public final String getInput(int id) { return inputs[id]; } 
	public void setDurations(int[] durations) { this.durations = durations; } 
	
	
	public void clear()
	{
		super.clear();
		moveNames = null;
		moveRanges = null;
		interruptible= null; 
	}
}
