package monkey;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//MATRICE 40x8

public class Matrix
{
	public static final int HEIGHT = 8;		//matrix height
	public static final int WIDTH = 40;		//matrix width
	public static final int VIS_WIDTH = 12;  //matrix visible area width
	public static final int VIS_HEIGHT = 8; //matrix visible area height

	public static final int CELL_EMPTY = 0; //cella matrice
	public static final int CELL_FILLED = 1;
	public static final int CELL_BONUS = 2;
	public static final int CELL_WALL = 4;
	public static final int CELL_KEY = 8;
	public static final int CELL_TREE = 16;

	public static final int COLUMN_EMPTY = 0; //valore di colonna
	public static final int COLUMN_TOP_LIANA = 1;
	public static final int COLUMN_LOW_LIANA = 2;
	public static final int COLUMN_BIG_LIANA = 3; //lunga fino al pavimento
	public static final int COLUMN_TWO_LIANAS = 4;
	public static final int COLUMN_TOP_WALL = 5;
	public static final int COLUMN_LOW_WALL = 6;
	public static final int COLUMN_TREE = 7;

	public static final int COLUMN_BANANA = 16; //4 bit--->&0xF0
	public static final int COLUMN_PLUM = 32;
	public static final int COLUMN_PEAR = 48;
	public static final int COLUMN_KEY = 64;

	public static final int COLUMN_LEVEL_0 = 256;//8 flag--->&0xFF00
	public static final int COLUMN_LEVEL_1 = 512;
	public static final int COLUMN_LEVEL_2 = 1024;
	public static final int COLUMN_LEVEL_3 = 2048;
	public static final int COLUMN_LEVEL_4 = 4096;
	public static final int COLUMN_LEVEL_5 = 8192;
	public static final int COLUMN_LEVEL_6 = 16384;
	public static final int COLUMN_LEVEL_7 = 32768;

	public static final int PAINT_NONE = 0;
	public static final int PAINT_OBJECTS = 1;
	public static final int PAINT_MONKEY = 2;
	public static final int PAINT_MONKEY_AND_OBJECTS = 3;
	public static final int PAINT_SCORE = 4;
	public static final int PAINT_ALL = 8;

	//MATRICE DINAMICA
	private int lv_matrix[][]; //rappresenta la matrice di gioco
	private Image lv_images[][]; //rappresenta le immagini
	//IMMAGINI STATICHE
	private Image lv_background[]; //immagini dei blocchi
	private Image lv_liana[]; //immagine liana
	private Image lv_bonus[]; //immagini dei bonus
	private int lv_number_of_bonus; //contatore bonus presenti
	//PERSONAGGIO
	private Monkey lv_monkey; //dati relativi al personaggio

	private int lv_step_x; //dimensione di un blocco pixels
	private int lv_step_y;
	private int lv_origin_x; //origine in blocchi
	private int lv_origin_y;
	private int lv_width; //dimensione del canvas
	private int lv_height;

	private int lv_paintType; //tipo di ridisegno richiesto (flag PAINT_*)

	private MonkeyCanvas lv_canvas; //il canvas grafico

	private MovingObject lv_jaws01;
	private MovingObject lv_jaws02;
	private MovingObject lv_jaws03;
	private MovingObject lv_bird01;
	private MovingObject lv_bird02;
	private Wall lv_wall;
	private Tree lv_tree;

	private Image lv_monkey_offscreen; //immagine temporanea
	private Graphics lv_monkey_offscreen_graphics;
	private Image lv_offscreen; //doppio buffer per gli oggetti
	private Graphics lv_offscreen_graphics;
	private Image lv_score_offscreen; //doppio buffer per il punteggio
	private Graphics lv_score_offscreen_graphics;

	//MATRICE STATICA
	//ogni valore: tipo colonna (&0xF) + bonus (&0xF0) + livelli di piazzamento (&0xFF00)
	private int lv_levels_data[][] =
		{	{ 1, 6, 0, 3092, 1, 2611, 32801, 2098, 0, 34323, 32833, 0, 8755,
				0, 2578, 40993, 0, 57875, 8209, 0 },
			{ 1, 6, 0, 0, 32785, 3090, 32817, 0, 35891, 0, 2066, 49201, 0, 2,
				40993, 2578, 0, 1571, 32833, 7 },
			{ 1, 6, 0, 1, 2066, 0, 16915, 24625, 562, 32803, 0, 40977, 3122,
				0, 33315, 0, 0, 3090, 32833, 7 } };

	public String lv_label_score;
	public String lv_label_lifes;

	public Matrix(int x, int y, MonkeyCanvas canvas, String score, String lifes)
	{
		lv_matrix = new int[WIDTH][HEIGHT];
		lv_images = new Image[WIDTH][HEIGHT];

		lv_width = x;
		lv_height = y;
		lv_canvas = canvas;
		lv_label_score = score;
		lv_label_lifes = lifes;

		//crea immagine per monkey
		lv_monkey_offscreen = Image.createImage(40, 52);
		lv_monkey_offscreen_graphics = lv_monkey_offscreen.getGraphics();
		lv_monkey_offscreen_graphics.setColor(0xFFFFFF);

		//crea il doppio buffer per le scritte del punteggio
		lv_score_offscreen = Image.createImage(lv_width >> 1, lv_height - 215);
		lv_score_offscreen_graphics = lv_score_offscreen.getGraphics();
		//crea il doppio buffer del canvas
		lv_offscreen = Image.createImage(lv_width, lv_height);
		lv_offscreen_graphics = lv_offscreen.getGraphics();

		// A 240-pixel canvas gives 20-pixel cells; lv_step_y is fixed at 26 whatever the canvas
		// height.
		lv_step_x = lv_width / VIS_WIDTH;
		lv_step_y = 26;
		lv_monkey = new Monkey(lv_step_x, lv_step_y);

		loadImages();
	}

	/*
	 * Constructs level parameters
	 * level: index of levels
	 */
	public void newLevel(int level)
	{
		//resetta la matrice dinamica
		lv_origin_x = 0;
		lv_origin_y = 0;
		lv_number_of_bonus = 0;
		for (int j = 0; j < WIDTH; j++)
		{
			for (int k = 0; k < HEIGHT; k++)
			{
				lv_matrix[j][k] = CELL_EMPTY;
				lv_images[j][k] = null;
			}
		}

		//resetta la muraglia
		lv_wall = null;
		//resetta l'albero
		lv_tree = null;
		//resetta i jaws
		lv_jaws01 = null;
		lv_jaws02 = null;
		lv_jaws03 = null;
		lv_bird01 = null;
		lv_bird02 = null;
		// Objects are cleared before the switch, so a level without, say, a second bird leaves it
		// null. Level must be 0..2, the rows of lv_levels_data.
		lv_monkey.resetState();

		//carica i moving object
		switch (level)
		{
			case 0: //P01
			{
				int jaws01[] =
					{ 1, 25 };
				lv_jaws01 = new Jaws(lv_step_x, lv_step_y, MovingObject.RIGHT, 4, 9,
						-1, jaws01, this, lv_monkey);
				int bird01[] =
					{ 1, 9 };
				lv_bird01 = new Bird(lv_step_x, lv_step_y, MovingObject.RIGHT, 6, 39,
						19, bird01, this, lv_monkey);
				int bird02[] =
					{ 15 };
				lv_bird02 = new Bird(lv_step_x, lv_step_y, MovingObject.LEFT, 2, 3,
						39, bird02, this, lv_monkey);
				break;
			}
			case 1: //P02
			{
				int jaws01[] =
					{ 1, 3, 15 };
				lv_jaws01 = new Jaws(lv_step_x, lv_step_y, MovingObject.RIGHT, 4, 15,
						-1, jaws01, this, lv_monkey);
				int bird01[] =
					{ 1, 7 };
				lv_bird01 = new Bird(lv_step_x, lv_step_y, MovingObject.LEFT, 2, 12,
						30, bird01, this, lv_monkey);
				break;
			}
			case 2: //P03
			{
				int jaws01[] =
					{ 1, 3, 15 };
				lv_jaws01 = new Jaws(lv_step_x, lv_step_y, MovingObject.RIGHT, 4, 11,
						-1, jaws01, this, lv_monkey);
				int jaws02[] =
					{ 5, 17 };
				lv_jaws02 = new Jaws(lv_step_x, lv_step_y, MovingObject.RIGHT, 0, 37,
						2, jaws02, this, lv_monkey);
				int bird01[] =
					{ 1, 9 };
				lv_bird01 = new Bird(lv_step_x, lv_step_y, MovingObject.LEFT, 2, 14,
						24, bird01, this, lv_monkey);
				break;
			}
		}

		//imposta la matrice (crea il terreno)
		int colValues = 0; //valori di definizione colonna
		// Each data entry describes two matrix columns, i<<1 and (i<<1)+1, so 20 entries fill all
		// 40. Every level row must have at least 20 entries.
		for (int i = 0; i < WIDTH / 2; i++)
		{
			// Example: COLUMN_LOW_LIANA + COLUMN_PLUM + COLUMN_LEVEL_1 + COLUMN_LEVEL_5 = 2 + 32 +
			// 512 + 8192 = 8738. That gives column type 2 (& 0xF) and plums on rows 1 and 5.
			colValues = lv_levels_data[level][i];
			//stampa l'oggetto terreno/ramo/muro/albero indicato dalla colonna
			switch (colValues & 0xF)
			{
				case COLUMN_EMPTY:
					createStandardBlock(i);
					break;
				case COLUMN_TOP_LIANA:
					createStandardBlock(i);
					createTopLiana(i);
					break;
				case COLUMN_LOW_LIANA:
					createStandardBlock(i);
					createBottomLiana(i);
					break;
				case COLUMN_BIG_LIANA:
					createStandardBlock(i);
					createBigLiana(i);
					break;
				case COLUMN_TWO_LIANAS:
					createStandardBlock(i);
					createTopLiana(i);
					createBottomLiana(i);
					break;
				case COLUMN_TOP_WALL:
					createStandardBlock(i);
					createWall(i << 1, 4);
					break;
				case COLUMN_LOW_WALL:
					createStandardBlock(i);
					createWall(i << 1, 0);
					break;
				case COLUMN_TREE:
					createStandardBlock(i);
					createTree(i << 1);
					break;
			}
			//se la colonna contiene un bonus
			if ((colValues & 0xF0) != 0)
			{
				//stampa il bonus sopra ad un blocco...
				createBonus((i << 1) + 1, lv_levels_data[level][i]);
			}
		}

		// Set only after the loop, because lv_number_of_bonus must include bonuses in every
		// column, even those after the wall's column. Keys are not counted.
		if (lv_wall != null)
			lv_wall.setNeedForOpen(lv_number_of_bonus); //setta la muraglia ad aprirsi con il numero di bonus necessario
	}

	/*
	 * Loads images from files
	 */
	private void loadImages()
	{
		lv_background = new Image[2];
		lv_liana = new Image[3];
		lv_bonus = new Image[4];

		String name;

		//carica immagini dei blocchi
		for (int i = 0; i < 2; i++)
		{
			// A failed load is ignored and leaves a null entry; cells given that image are then
			// painted as plain rectangles.
			name = "IBackground0" + (i + 1) + ".png";
			try
			{
				lv_background[i] = Image.createImage("/" + name);
			}
			catch (IOException ex)
			{
			}
		}

		//carica l'immagine della liana
		for (int i = 0; i < 3; i++)
		{
			name = "ILiana0" + (i + 1) + ".png";
			try
			{
				lv_liana[i] = Image.createImage("/" + name);
			}
			catch (IOException ex)
			{
			}
		}

		//carica le immagine dei bonus
		for (int i = 0; i < 4; i++)
		{
			name = "IBonus0" + (i + 1) + ".png";
			try
			{
				lv_bonus[i] = Image.createImage("/" + name);
			}
			catch (IOException ex)
			{
			}
		}

	}

	/*
	 * mostra il frame successivo per gli oggetti in movimento
	 */
	public boolean nextTick()
	{
		boolean jaws01_changed;
		boolean jaws02_changed;
		boolean jaws03_changed;
		boolean bird01_changed;
		boolean bird02_changed;
		boolean wall_changed;
		boolean tree_changed;
		boolean monkey_changed;

		jaws01_changed = (lv_jaws01 != null) ? lv_jaws01
				.nextTick(lv_origin_x) : false;
		jaws02_changed = (lv_jaws02 != null) ? lv_jaws02
				.nextTick(lv_origin_x) : false;
		jaws03_changed = (lv_jaws03 != null) ? lv_jaws03
				.nextTick(lv_origin_x) : false;
		bird01_changed = (lv_bird01 != null) ? lv_bird01
				.nextTick(lv_origin_x) : false;
		bird02_changed = (lv_bird02 != null) ? lv_bird02
				.nextTick(lv_origin_x) : false;
		wall_changed = (lv_wall != null) ? lv_wall
				.nextTick(lv_origin_x) : false;
		tree_changed = (lv_tree != null) ? lv_tree
				.nextTick(lv_origin_x) : false;
		// The monkey is ticked last, and only its result sets a paint flag here; the others only
		// reach the caller.
		monkey_changed = lv_monkey.nextTick();
		if (monkey_changed)
			lv_paintType |= PAINT_MONKEY;

		//il monkey sta menando col bastone, allora batte sullalbero!!!
		if (lv_monkey.getState() == Monkey.STRIKE_4)
		{
			if (lv_tree != null)
			{
				lv_tree.strickeOnTree();
			}
		}

		// Every object was already ticked into its own flag above. Folding the calls straight into
		// this || would stop ticking the rest as soon as one returned true.
		return (jaws01_changed || jaws02_changed
				|| jaws03_changed || bird01_changed
				|| bird02_changed || wall_changed
				|| tree_changed || monkey_changed);
	}

	/*
	 * Controlla se il Monkey è stato ucciso dai movingObject
	 */
	public boolean isMonkeyKilled()
	{
		boolean damn = false;

		// Each check is combined with |= rather than ||, so every object is asked even after an
		// earlier one has reported a kill.
		damn = (lv_jaws01 != null) ? lv_jaws01.isMonkeyKilled() : false;
		damn |= (lv_jaws02 != null) ? lv_jaws02.isMonkeyKilled() : false;
		damn |= (lv_jaws03 != null) ? lv_jaws03.isMonkeyKilled() : false;
		damn |= (lv_bird01 != null) ? lv_bird01.isMonkeyKilled() : false;
		damn |= (lv_bird02 != null) ? lv_bird02.isMonkeyKilled() : false;
		damn |= (lv_tree != null) ? lv_tree.isMonkeyKilled() : false;

		if (damn)
		{
			// Any single kill sets CROSS, whichever object reported it.
			lv_monkey.setState(Monkey.CROSS); //stato morto
		}

		return damn;
	}

	public int getMonkeyX()
	{
		// Columns grow to the left on screen, and column lv_origin_x is the rightmost visible one.
		// With origin 0, monkey at x 3 and lv_step_x 20 this gives (12+0-3-1)*20 = 160.
		return (VIS_WIDTH + lv_origin_x - lv_monkey.getX() - 1) * lv_step_x;
	}

	public int getMonkeyY()
	{
		// Rows grow upward from row 0 at the bottom.
		return (VIS_HEIGHT + lv_origin_y - lv_monkey.getY() - 1) * lv_step_y;
	}

	/*
	 * Prende i bonus presenti in coordinate x,y.
	 */
	private void getBonus(int x, int y)
	{
		int bonus_count = 0;
		int next_x = x + 1;
		int next_y = y + 1;

		// The monkey covers the 2x2 block x..x+1, y..y+1, and all four cells are read. So x must
		// be at most WIDTH-2 and y at most HEIGHT-2. The XOR only clears the flag because it was
		// just found set.
		if ((lv_matrix[x][y] & CELL_BONUS) == CELL_BONUS)
		{
			lv_matrix[x][y] ^= CELL_BONUS; //toglie il flag dalla cella
			lv_images[x][y] = null; //fa scomparire il bonus
			bonus_count++;
		}
		if ((lv_matrix[next_x][y] & CELL_BONUS) == CELL_BONUS)
		{
			lv_matrix[next_x][y] ^= CELL_BONUS; //toglie il flag dalla cella
			lv_images[next_x][y] = null; //fa scomparire il bonus
			bonus_count++;
		}
		if ((lv_matrix[x][next_y] & CELL_BONUS) == CELL_BONUS)
		{
			lv_matrix[x][next_y] ^= CELL_BONUS; //toglie il flag dalla cella
			lv_images[x][next_y] = null; //fa scomparire il bonus
			bonus_count++;
		}
		if ((lv_matrix[next_x][next_y] & CELL_BONUS) == CELL_BONUS)
		{
			lv_matrix[next_x][next_y] ^= CELL_BONUS; //toglie il flag dalla cella
			lv_images[next_x][next_y] = null; //fa scomparire il bonus
			bonus_count++;
		}

		// Score and wall counter grow by the number of bonuses taken in this step, 0 to 4.
		if (bonus_count != 0)
		{
			lv_canvas.incScore(bonus_count); //incrementa il punteggio
			lv_paintType |= PAINT_SCORE;

			//se c'è il muro
			if (lv_wall != null)
			{
				lv_wall.incForOpen(bonus_count); //incrementa il conteggio dei bonus presi
			}
		}

	}

	/*
	 * recupera la chiave
	 */
	private void getKey(int x, int y)
	{
		boolean gotThat = false;
		int next_x = x + 1;
		int next_y = y + 1;

		// The else chain takes at most one key per call, even if several of the four cells hold
		// one.
		if ((lv_matrix[x][y] & CELL_KEY) == CELL_KEY)
		{
			lv_matrix[x][y] ^= CELL_KEY; //toglie il flag dalla cella
			lv_images[x][y] = null; //fa scomparire la chiave
			gotThat = true;
		}
		else
		{
			if ((lv_matrix[next_x][y] & CELL_KEY) == CELL_KEY)
			{
				lv_matrix[next_x][y] ^= CELL_KEY; //toglie il flag dalla cella
				lv_images[next_x][y] = null; //fa scomparire la chiave
				gotThat = true;
			}
			else
			{
				if ((lv_matrix[x][next_y] & CELL_KEY) == CELL_KEY)
				{
					lv_matrix[x][next_y] ^= CELL_KEY; //toglie il flag dalla cella
					lv_images[x][next_y] = null; //fa scomparire la chiave
					gotThat = true;
				}
				else
				{
					if ((lv_matrix[next_x][next_y] & CELL_KEY) == CELL_KEY)
					{
						lv_matrix[next_x][next_y] ^= CELL_KEY; //toglie il flag dalla cella
						lv_images[next_x][next_y] = null; //fa scomparire la chiave
						gotThat = true;
					}
				}
			}
		}

		if (gotThat)
		{
			lv_canvas.incScore(10); //incrementa il punteggio
			lv_paintType |= PAINT_SCORE;
			if (lv_wall != null)
			{
				lv_wall.setKey(true); //setta che il portale può aprirsi
			}
		}

	}

	/*
	 * Crea i blocchi nelle due colonne dati
	 */
	private void createStandardBlock(int where)
	{
		// Data column where covers matrix columns 2*where and 2*where+1; where 5 gives 10 and 11.
		int col_j = where << 1;
		int col_k = col_j + 1;

		// righe 3 e 7
		lv_images[col_j][3] = lv_background[0];
		lv_images[col_k][3] = lv_background[0];
		lv_images[col_j][7] = lv_background[0];
		lv_images[col_k][7] = lv_background[0];

		// righe 4 e 0
		lv_images[col_j][4] = lv_background[1];
		lv_images[col_k][4] = lv_background[1];
		lv_images[col_j][0] = lv_background[1];
		lv_images[col_k][0] = lv_background[1];

		// libera le righe 0 e 4
		lv_matrix[col_j][0] = CELL_EMPTY;
		lv_matrix[col_k][0] = CELL_EMPTY;
		lv_matrix[col_j][4] = CELL_EMPTY;
		lv_matrix[col_k][4] = CELL_EMPTY;
		// ...e occupa il resto
		lv_matrix[col_j][1] = CELL_FILLED;
		lv_matrix[col_k][1] = CELL_FILLED;
		lv_matrix[col_j][2] = CELL_FILLED;
		lv_matrix[col_k][2] = CELL_FILLED;
		lv_matrix[col_j][3] = CELL_FILLED;
		lv_matrix[col_k][3] = CELL_FILLED;
		lv_matrix[col_j][5] = CELL_FILLED;
		lv_matrix[col_k][5] = CELL_FILLED;
		lv_matrix[col_j][6] = CELL_FILLED;
		lv_matrix[col_k][6] = CELL_FILLED;
		lv_matrix[col_j][7] = CELL_FILLED;
		lv_matrix[col_k][7] = CELL_FILLED;
	}

	/*
	 * Crea la liana (lunga 3 blocchi) nelle due colonne
	 */
	private void createTopLiana(int where)
	{
		int col_j = where << 1;
		int col_k = col_j + 1;

		lv_images[col_j][7] = lv_liana[0];
		lv_images[col_j][6] = lv_liana[1]; //copre il background
		lv_images[col_j][5] = lv_liana[2]; //copre il background
		// finisce nel fondo scuro
		lv_images[col_k][7] = null;
		//libera la matrice
		lv_matrix[col_j][5] = CELL_EMPTY;
		lv_matrix[col_j][6] = CELL_EMPTY;
	}

	/*
	 * Crea la liana (lunga 3 blocchi) nelle due colonne
	 */
	private void createBottomLiana(int where)
	{
		int col_j = where << 1;
		int col_k = col_j + 1;

		lv_images[col_j][3] = lv_liana[0];
		lv_images[col_j][2] = lv_liana[1]; //copre il background
		lv_images[col_j][1] = lv_liana[2]; //copre il background
		// finisce nel fondo scuro
		lv_images[col_k][3] = null;
		//libera la matrice
		lv_matrix[col_j][1] = CELL_EMPTY;
		lv_matrix[col_j][2] = CELL_EMPTY;
	}

	/*
	 * Crea la liana (lunga 7 blocchi) nelle due colonne (sx)
	 */
	private void createBigLiana(int where)
	{
		int col_j = where << 1;
		int col_k = col_j + 1;

		lv_images[col_j][7] = lv_liana[0];
		lv_images[col_j][6] = lv_liana[1];
		lv_images[col_j][5] = lv_liana[1];
		lv_images[col_j][4] = lv_liana[1];
		lv_images[col_j][3] = lv_liana[1];
		lv_images[col_j][2] = lv_liana[1];
		lv_images[col_j][1] = lv_liana[2];
		// finisce nel fondo scuro
		lv_images[col_k][3] = null;
		lv_images[col_k][4] = null;
		lv_images[col_k][7] = null;
		//libera la matrice
		lv_matrix[col_j][1] = CELL_EMPTY;
		lv_matrix[col_j][2] = CELL_EMPTY;
		lv_matrix[col_j][3] = CELL_EMPTY;
		lv_matrix[col_j][5] = CELL_EMPTY;
		lv_matrix[col_j][6] = CELL_EMPTY;
	}

	/**
	 * Crea il bonus nella colonna x
	 * 
	 */
	private void createBonus(int x, int value)
	{
		// The bonus nibble 1..4 maps to index 0..3 of lv_bonus: banana 16 gives 0 and key 64 gives
		// 3. A nibble above 4 would index past lv_bonus.
		int type = ((value & 0xF0) >> 4) - 1; //identificazione numero bonus
		// Since + binds tighter than &, the mask here is the sum of the eight level flags, 0xFF00.
		// The shift then leaves one bit per row, with bit 0 for row 0.
		int c_value = (value & COLUMN_LEVEL_0 + COLUMN_LEVEL_1
				+ COLUMN_LEVEL_2 + COLUMN_LEVEL_3 + COLUMN_LEVEL_4
				+ COLUMN_LEVEL_5 + COLUMN_LEVEL_6 + COLUMN_LEVEL_7) >> 8; //identificazione livelli di piazzamento

		// Bit i set places a bonus in row i of column x, the right-hand column of the pair. Type 3
		// (key) is skipped here, left to createKeys and not counted in lv_number_of_bonus.
		for (int i = 0; i < 8; i++)
		{
			if ((c_value & 1) == 1)
			{
				if (type != 3)
				{
					//una chiave può essere stampata solo col metodo apposito!!
					lv_images[x][i] = lv_bonus[type]; //copre il background
					lv_matrix[x][i] |= CELL_BONUS; //disegna flag della cella
					lv_number_of_bonus++;
				}
			}
			c_value >>= 1;
		}
	}

	/*
	 * Crea un muro alto quattro celle nella colonna data
	 */
	private void createWall(int x, int y)
	{
		// Only one wall is kept, so a second wall column in the same level replaces lv_wall. The
		// wall covers rows y..y+3: COLUMN_TOP_WALL passes 4 (rows 4-7) and COLUMN_LOW_WALL passes
		// 0 (rows 0-3).
		lv_wall = new Wall(this, lv_step_x, lv_step_y, x, y, Wall.CLOSED, VIS_HEIGHT - 3);
		//libera le immagini
		lv_images[x][y] = null;
		lv_images[x][y + 1] = null;
		lv_images[x][y + 2] = null;
		lv_images[x][y + 3] = null;
	}

	/*
	 * Crea un albero nelle due colonne
	 */
	private void createTree(int x)
	{
		// As with the wall, only the last tree column in the data survives.
		lv_tree =
			new Tree(this, lv_monkey, lv_images, lv_step_x, lv_step_y, x, x,
					x - (VIS_WIDTH + 2), VIS_HEIGHT - 2);
		lv_matrix[x][0] = CELL_EMPTY; //ramo basso
		for (int i = 0; i < VIS_HEIGHT; i++)
		{
			// The trunk column x+1 is solid on every row (17 = CELL_TREE + CELL_FILLED), which is
			// how left() sees the tree two cells ahead.
			lv_matrix[x + 1][i] = CELL_TREE + CELL_FILLED; //stampa il tronco
		}
		// In column x, row 0 stays walkable while rows 4 and 5 become solid.
		lv_matrix[x][4] = CELL_FILLED; //ramo alto
		lv_matrix[x][5] = CELL_FILLED;
	}

	/*
	 * crea le chiavi sulle colonne che le prevedono
	 */
	public void createKeys()
	{
		int currentLevel = lv_canvas.getLevel();

		for (int i = 0; i < WIDTH / 2; i++)
		{
			if ((lv_levels_data[currentLevel][i] & COLUMN_KEY) == COLUMN_KEY)
			{
				//stampa la chiave nella posizione in background
				int c_value;
				// Keys go in the right-hand column of the pair, as bonuses do.
				int k = (i << 1) + 1;
				c_value = lv_levels_data[currentLevel][i] & COLUMN_LEVEL_0
						+ COLUMN_LEVEL_1 + COLUMN_LEVEL_2 + COLUMN_LEVEL_3
						+ COLUMN_LEVEL_4 + COLUMN_LEVEL_5 + COLUMN_LEVEL_6
						+ COLUMN_LEVEL_7;
				// Precedence makes the & above use the full sum 0xFF00, as in createBonus; the
				// shift is just done separately.
				c_value >>= 8;
				//controlla ogni livello di piazzamento
				for (int j = 0; j < 8; j++)
				{
					if ((c_value & 1) == 1)
					{
						lv_images[k][j] = lv_bonus[3]; //copre il background
						lv_matrix[k][j] |= CELL_KEY; //disegna flag della cella
					}
					c_value >>= 1;
				}
			}
		}
		lv_paintType |= PAINT_ALL;
	}

	/*
	 * Va a sinistra
	 * move left auxiliary
	 */
	public void left()
	{
		int monkey_x = lv_monkey.getX();
		int monkey_y = lv_monkey.getY();

		// The monkey is two columns wide and after the step covers x+1 and x+2, so both must be
		// free. Out-of-range cells read as filled, so x never passes WIDTH-2.
		if ((getCell(monkey_x + 1, monkey_y) & CELL_FILLED) != CELL_FILLED
				&& (getCell(monkey_x + 2, monkey_y) & CELL_FILLED) != CELL_FILLED) //se lo spazio a sinistra è libero
		{
			int oldOriginX = lv_origin_x;

			// States set below overwrite this one: falling (HANG_1) wins over walking, then
			// STRIKE_1 wins when the tree trunk is two cells ahead.
			lv_monkey.setState(Monkey.LEFT_1); //stato sinistra
			monkey_x += 1; //incrementa per spostarsi
			lv_monkey.setXY(monkey_x, monkey_y);

			//se non c'è nulla sotto di te
			if ((getCell(monkey_x, monkey_y - 1) & CELL_FILLED) == CELL_EMPTY)
			{
				lv_monkey.setState(Monkey.HANG_1); //stato salto
			}

			if ((getCell(monkey_x + 2, monkey_y) & CELL_TREE) == CELL_TREE)
			{
				lv_monkey.setState(Monkey.STRIKE_1);
			}

			//controlla se l'ascissa supera 9...solo a sinistra
			if (monkey_x - lv_origin_x >= VIS_WIDTH - 3)
			{
				//fa avanzare l'origine dietro al personaggio
				lv_origin_x = monkey_x - 1;
				if (lv_origin_x > WIDTH - VIS_WIDTH)
				{
					lv_origin_x = WIDTH - VIS_WIDTH;
				}
			}
			//e ora il monkey si impegna nel tirare i bonus intorno a lui
			getBonus(monkey_x, monkey_y);
			//restituisce TRUE se il monkey è stato ucciso
			if (isMonkeyKilled())
			{
				lv_canvas.setScreenType(MonkeyCanvas.TYPE_MONKEY_KILLED);
				lv_canvas.decLifes();
			}
			else
				lv_canvas.setScreenType(MonkeyCanvas.TYPE_GAME);
			// A changed origin shifts every cell, so only a full repaint is correct; otherwise
			// redrawing the monkey is enough.
			if (oldOriginX == lv_origin_x)
				lv_paintType |= PAINT_MONKEY;
			else
				lv_paintType |= PAINT_ALL; //disegna anche lo sfondo
		}
		else
		{
			//se ci ritroviamo davanti al muro
			if ((getCell(monkey_x + 2, monkey_y) & CELL_WALL) == CELL_WALL)
			{
				// Relies on lv_wall being non-null whenever a cell carries CELL_WALL.
				lv_wall.open(); //apri il portale
			}
			else
			{
				//se ci ritroviamo davanti all'albero
				if ((getCell(monkey_x + 2, monkey_y) & CELL_TREE) == CELL_TREE)
				{
					lv_monkey.setState(Monkey.STRIKE_2);
				}
			}
		}
	}

	/*
	 * Va a destra
	 * move right auxiliary
	 */
	public void right()
	{
		int monkey_x = lv_monkey.getX();
		int monkey_y = lv_monkey.getY();

		// Only x-1 is tested: after the step the monkey covers x-1 and x, and x is already its own
		// cell. At x 0 the out-of-range cell reads as filled.
		if ((getCell(monkey_x - 1, monkey_y) & CELL_FILLED) != CELL_FILLED) //se lo spazio a destra è libero
		{
			int oldOriginX = lv_origin_x;
			lv_monkey.setState(Monkey.RIGHT_1); //stato destra
			monkey_x -= 1; //decrementa per spostarsi
			lv_monkey.setXY(monkey_x, monkey_y);

			//se non c'è nulla sotto di te
            if ((getCell(monkey_x, monkey_y - 1) & CELL_FILLED) == CELL_EMPTY)
            {
            	lv_monkey.setState(Monkey.HANG_1); //stato salto
            }
            
			//controlla se l'ascissa è scesa a 1...solo a destra
			if (monkey_x - lv_origin_x <= 1)
			{
				lv_origin_x = monkey_x - VIS_WIDTH + 2 + 1;
				if (lv_origin_x < 0)
				{
					lv_origin_x = 0;
				}
			}
			//e ora il monkey si impegna nel tirare i bonus intorno a lui
			getBonus(monkey_x, monkey_y);

			//restituisce TRUE se il monkey è stato ucciso
			if (isMonkeyKilled())
            {
            	lv_canvas.setScreenType(MonkeyCanvas.TYPE_MONKEY_KILLED);
            	lv_canvas.decLifes();
            }
			else
			{
				//sei alla fine del livello?
				if (monkey_x < 2 && monkey_y == 0)
				{
					//hai vinto il livello...
					lv_canvas.winLevel();
					return;
				}
				lv_canvas.setScreenType(MonkeyCanvas.TYPE_GAME);
			}

			//disegna Monkey solo se oldOriginX == newOriginX
			if (oldOriginX == lv_origin_x)
				lv_paintType |= PAINT_MONKEY;
			else
				lv_paintType |= PAINT_ALL; //disegna anche lo sfondo
		}
		else
		{
			//se ci ritroviamo davanti al muro
			if ((getCell(monkey_x - 1, monkey_y) & CELL_WALL) == CELL_WALL)
			{
				lv_wall.open(); //apri il portale
			}
		}
	}

	/*
	 * Va in alto
	 * move up auxiliary
	 */
	public void up()
	{
		//recupera la posizione del monkey...
		int monkey_x = lv_monkey.getX();
		int monkey_y = lv_monkey.getY();

		// Only column x is tested above the head, not x+1.
		if ((getCell(monkey_x, monkey_y + 1) & CELL_FILLED) != CELL_FILLED) //se lo spazio sopra la mia testa è libero
		{
			//comunica che andrà SU
			lv_monkey.setState(Monkey.HANG_1);
			monkey_y += 1; //incrementa l'ordinata
			lv_monkey.setXY(monkey_x, monkey_y);
			//e ora il monkey si impegna nel tirare i bonus sopra di lui
			getBonus(monkey_x, monkey_y);
			//...e prende la chiave...
			getKey(monkey_x, monkey_y);
			//restituisce TRUE se il monkey è stato ucciso
			if (isMonkeyKilled())
            {
            	lv_canvas.setScreenType(MonkeyCanvas.TYPE_MONKEY_KILLED);
            	lv_canvas.decLifes();
            }
			else
				lv_canvas.setScreenType(MonkeyCanvas.TYPE_GAME);
			
			lv_paintType |= PAINT_MONKEY;
		}
	}

	/*
	 * Va in basso
	 */
	public void down()
	{
		int monkey_x = lv_monkey.getX();
		int monkey_y = lv_monkey.getY();
		
		//se lo spazio sotto di te è libero
		if ((getCell(monkey_x, monkey_y - 1) & CELL_FILLED) != CELL_FILLED) 
		{
			//comunica che andrà GIU
			lv_monkey.setState(Monkey.HANG_1);
			monkey_y -= 1; //decrementa l'ordinata
			lv_monkey.setXY(monkey_x, monkey_y);
            
			//se sei su uno dei rami...
            if(monkey_y == VIS_HEIGHT - 4 || monkey_y == 0)
            {
            	//e sotto di te c'è qualcosa
            	if((getCell(monkey_x,monkey_y - 1) & CELL_FILLED) != CELL_EMPTY)
            	{
            		lv_monkey.restoreHorizState();
            	}
            }
            
			//e ora il monkey si impegna nel tirare i bonus sotto di lui
			getBonus(monkey_x, monkey_y);
			//...e prende la chiave...
			getKey(monkey_x, monkey_y);
			//restituisce TRUE se il monkey è stato ucciso
			if (isMonkeyKilled())
            {
            	lv_canvas.setScreenType(MonkeyCanvas.TYPE_MONKEY_KILLED);
            	lv_canvas.decLifes();
            }
			else
				lv_canvas.setScreenType(MonkeyCanvas.TYPE_GAME);
			
			lv_paintType |= PAINT_MONKEY;
		}
	}

	/*
	 * Returns the value of the cell
	 * x = col; y = row;
	 */
	public int getCell(int x, int y)
	{
		// Anything outside the 40x8 grid reads as CELL_FILLED, so the grid edges act as solid
		// cells in every move test.
		if ((x < 0 || x > (WIDTH - 1)) || (y < 0 || y > (HEIGHT - 1)))
		{
			return CELL_FILLED;
		}
		return lv_matrix[x][y];
	}

	/*
	 * Sets the value of a cell
	 */
	public void setCell(int value, int x, int y)
	{
		//imposta valore nella cella
		lv_matrix[x][y] = value;
	}

	/*
	 * Paints the matrix in its current state
	 */
	public void paintAll(Graphics gc)
	{
		boolean doubleBuffer = true; // buffering dell'immagine
		Graphics offscreen_gc = null;
		if (doubleBuffer)
		{
			offscreen_gc = lv_offscreen_graphics;
		}
		else
			offscreen_gc = gc;

		// This white is also the fill for cells with no image. Those rectangles are fixed at
		// 20x26, which matches a cell only when lv_step_x is 20.
		offscreen_gc.setColor(0xFFFFFF);
		//se lo sfondo è attivo
		if (MonkeyCanvas.lv_is_active)
			offscreen_gc.fillRect(0, 0, lv_width, lv_height);
		// The end column and end row are exclusive. When scrolled, column origin-1 is drawn too,
		// one step right of the 12 visible columns.
		int first_column = (lv_origin_x == 0) ? 0 : lv_origin_x - 1; // prima colonna
		int first_row = lv_origin_y;
		int end_column = VIS_WIDTH + lv_origin_x;
		int end_row = VIS_HEIGHT + lv_origin_y;
		int x_center = (end_column - first_column - 1) * lv_step_x;
		// The +4 leaves room for the two black lines at y 2 and 3. The top row of the view is
		// drawn first.
		int y_center = ((end_row - first_row - 1) * lv_step_y) + 4;

		for (int i = first_column; i < end_column; i++)
		{
			int center = y_center;
			for (int j = first_row; j < end_row; j++)
			{
				if (MonkeyCanvas.lv_is_active)
				{
					if (lv_images[i][j] != null)
					{
						//disegna un blocco
						offscreen_gc.drawImage(lv_images[i][j], x_center,
								center, Graphics.TOP | Graphics.LEFT);
					}
					else
						//disegna un rettangolo
						offscreen_gc.fillRect(x_center, center, 20, 26);
				}
				center -= lv_step_y;
			}
			x_center -= lv_step_x;
		}

		//stampa le altre cose dinamiche
		// il monkey
		lv_monkey.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer

		//se ce il muro
		if (lv_wall != null)
		{
			lv_wall.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce il mostro jaws01
		if (lv_jaws01 != null)
		{
			lv_jaws01.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce il mostro jaws02
		if (lv_jaws02 != null)
		{
			lv_jaws02.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce il mostro jaws03
		if (lv_jaws03 != null)
		{
			lv_jaws03.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce il mostro bird01
		if (lv_bird01 != null)
		{
			lv_bird01.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce il mostro bird02
		if (lv_bird02 != null)
		{
			lv_bird02.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		//se ce lalbero
		if (lv_tree != null)
		{
			lv_tree.paint(offscreen_gc, lv_origin_x, lv_origin_y); //disegna sul buffer
		}

		offscreen_gc.setColor(0x000000);
		int width = VIS_WIDTH * lv_step_x;
		if (MonkeyCanvas.lv_is_active)
			offscreen_gc.drawLine(0, 2, width, 2);
		if (MonkeyCanvas.lv_is_active)
			offscreen_gc.drawLine(0, 3, width, 3);
		
		//se lo sfondo è attivo
		if (MonkeyCanvas.lv_is_active)
		{
			//scrive il numero delle vite
			offscreen_gc.drawString(lv_label_lifes + lv_canvas.getLifes(), 2,
					VIS_HEIGHT * lv_step_y + 7, Graphics.LEFT | Graphics.TOP);
			//scrive il punteggio
			offscreen_gc.drawString(lv_label_score + lv_canvas.getScore(), lv_width >> 1,
					VIS_HEIGHT * lv_step_y + 7, Graphics.LEFT | Graphics.TOP);
		}
		// aggiorna il buffer...
		if (MonkeyCanvas.lv_is_active && doubleBuffer)
		{
			gc.drawImage(lv_offscreen, 0, 0, Graphics.LEFT | Graphics.TOP);
		}
	}

	/*
	 * Esegue l'azione richiesta e disegna su immagine grafica
	 */
	public void paintObjectsAndMonkey(Graphics gc, int keyCode, boolean moveObj)
	{
		// Flags start clear on every call, so only the action and the tick below decide what is
		// redrawn.
		lv_paintType = PAINT_NONE;

		//esegue l'azione che l'utente ha richiesto
		switch (keyCode)
		{
			case Canvas.UP:
				up();
				break;
			case Canvas.DOWN:
				down();
				break;
			case Canvas.LEFT:
				left();
				break;
			case Canvas.RIGHT:
				right();
				break;
		}

		//controlla se devono aggiornarsi i frame degli oggetti mobili
		if (moveObj)
		{
			// Objects advance only when moveObj is set, so a key press can be handled without a
			// tick.
			if (nextTick()) //se uno di quelli si è spostato
			{
				if (isMonkeyKilled())
				{
					lv_canvas.decLifes();
					lv_canvas.setScreenType(MonkeyCanvas.TYPE_MONKEY_KILLED);
					lv_paintType |= (PAINT_OBJECTS | PAINT_MONKEY);
				}
				else
					lv_paintType |= PAINT_OBJECTS;
			}
		}

		//disegna gli elementi dinamici della matrice
		if ((lv_paintType & PAINT_ALL) == PAINT_ALL)
		{
			paintAll(gc);
		}
		else
		{
			if ((lv_paintType & PAINT_MONKEY) == PAINT_MONKEY) //se dev'essere disegnato
			{
				int cell_x_1;
				int cell_x_2;
				int cell_y_1;
				int cell_y_2;
				int center_x;
				int center_y;
				
				gc.setColor(0xFFFFFF);
				int old_x = lv_monkey.getOldX();
				int old_y = lv_monkey.getOldY();
				int new_x = lv_monkey.getX();
				int new_y = lv_monkey.getY();

				// The 40x52 buffer holds the 2x2 cells of 20x26 under the monkey's new position,
				// mirrored like the screen. Column new_x is the right half, new_x+1 the left half,
				// and row new_y+1 the top.
				lv_monkey_offscreen_graphics.fillRect(0, 0, 40, 52);
				//disegna lo sfondo in basso a destra della piccola immagine
				if (lv_images[new_x][new_y] != null)
				{
					lv_monkey_offscreen_graphics.drawImage(
							lv_images[new_x][new_y], 20, 26,
							Graphics.TOP | Graphics.LEFT);
				}
				//disegna lo sfondo in basso a sinistra della piccola immagine
				if (lv_images[new_x + 1][new_y] != null)
				{
					lv_monkey_offscreen_graphics.drawImage(
							lv_images[new_x + 1][new_y], 0, 26,
							Graphics.TOP | Graphics.LEFT);
				}
				//disegna lo sfondo in alto a destra della piccola immagine
				if (lv_images[new_x][new_y + 1] != null)
				{
					lv_monkey_offscreen_graphics.drawImage(
							lv_images[new_x][new_y + 1], 20, 0,
							Graphics.TOP | Graphics.LEFT);
				}
				//disegna lo sfondo in alto a sinistra della piccola immagine
				if (lv_images[new_x + 1][new_y + 1] != null)
				{
					lv_monkey_offscreen_graphics.drawImage(
							lv_images[new_x + 1][new_y + 1], 0, 0,
							Graphics.TOP | Graphics.LEFT);
				}

				//nell'immagine abbiamo due blocchi per lato
				lv_monkey.paint(lv_monkey_offscreen_graphics);

				// -1 means nothing was vacated; it stays when the position did not change.
				cell_x_1 = -1;
				cell_x_2 = -1;
				cell_y_1 = -1;
				cell_y_2 = -1;
				//cerca il blocco da cancellare...
				if (new_x > old_x)
				{
					cell_x_1 = old_x;
					cell_x_2 = old_x;
					cell_y_1 = old_y;
					cell_y_2 = old_y + 1;
				}
				else
				{
					if (new_x < old_x)
					{
						cell_x_1 = old_x + 1;
						cell_x_2 = old_x + 1;
						cell_y_1 = old_y;
						cell_y_2 = old_y + 1;
					}
					else
					{
						if (new_y > old_y)
						{
							cell_x_1 = old_x;
							cell_x_2 = old_x + 1;
							cell_y_1 = old_y;
							cell_y_2 = old_y;
						}
						else
						{
							if (new_y < old_y)
							{
								cell_x_1 = old_x;
								cell_x_2 = old_x + 1;
								cell_y_1 = old_y + 1;
								cell_y_2 = old_y + 1;
							}
						}
					}
				}

				//se lo sfondo è attivo
				if (MonkeyCanvas.lv_is_active)
				{
					// The 2x2 image is anchored two cells from the monkey's position, hence -2
					// instead of the -1 used for a single cell.
					gc.drawImage(lv_monkey_offscreen, (VIS_WIDTH + lv_origin_x
							- new_x - 2) * lv_step_x, (VIS_HEIGHT
							+ lv_origin_y - new_y - 2)
							* lv_step_y + 4, Graphics.TOP | Graphics.LEFT);
				}

				//se c'è il muro
				if ((lv_matrix[new_x][new_y] & CELL_WALL) == CELL_WALL
						|| (lv_matrix[new_x + 1][new_y] & CELL_WALL) == CELL_WALL)
				{

					if (lv_wall != null)
						lv_wall.paintDoor(gc, lv_origin_x, lv_origin_y);

				}

				if (cell_x_1 != -1) //se il vecchio blocco è stato calcolato...
				{
					//calcola la posizione della prima vecchia cella
					center_x = (VIS_WIDTH + lv_origin_x - cell_x_1 - 1)
							* lv_step_x;
					center_y = ((VIS_HEIGHT + lv_origin_y - cell_y_1 - 1)
							* lv_step_y) + 4;

					if ((lv_matrix[cell_x_1][cell_y_1] & CELL_WALL) == CELL_WALL)
					{
						//controlla se esiste il muro e se necessario disegnalo sulla vecchia posizione
						if (lv_wall != null)
							lv_wall.paintDoor(gc, lv_origin_x, lv_origin_y);
					}
					else
					{
						//disegna la porzione del background...
						if (lv_images[cell_x_1][cell_y_1] != null)
						{
							//disegna un blocco
							//se lo sfondo è attivo
							if (MonkeyCanvas.lv_is_active)
							{
								gc.drawImage(lv_images[cell_x_1][cell_y_1],
										center_x, center_y, Graphics.TOP
												| Graphics.LEFT);
							}
						}
						else
						{
							//se lo sfondo è attivo
							if (MonkeyCanvas.lv_is_active)
							{
								//disegna un rettangolo
								gc.fillRect(center_x, center_y, 20, 26);
							}
						}
					}

					//calcola la posizione della seconda vecchia cella
					center_x = (VIS_WIDTH + lv_origin_x - cell_x_2 - 1)
							* lv_step_x;
					center_y = ((VIS_HEIGHT + lv_origin_y - cell_y_2 - 1)
							* lv_step_y) + 4;
					
					//controlla che la prima cella non corrisponda al muro
					if ((lv_matrix[cell_x_1][cell_y_1] & CELL_WALL) != CELL_WALL)
					{
						//disegna la porzione del background...
						if (lv_images[cell_x_2][cell_y_2] != null)
						{
							//disegna un blocco
							//se lo sfondo è attivo
							if (MonkeyCanvas.lv_is_active)
							{
								gc.drawImage(lv_images[cell_x_2][cell_y_2],
										center_x, center_y, Graphics.TOP
												| Graphics.LEFT);
							}
						}
						else
						{
							//se lo sfondo è attivo
							if (MonkeyCanvas.lv_is_active)
							{
								//disegna un rettangolo
								gc.fillRect(center_x, center_y, 20, 26);
							}
						}
					}
				}
			}

			if ((lv_paintType & PAINT_OBJECTS) == PAINT_OBJECTS)
			{
				gc.setColor(0xFFFFFF);
				//se ce il mostro jaws01
				if (lv_jaws01 != null)
				{
					lv_jaws01.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce il mostro jaws02
				if (lv_jaws02 != null)
				{
					lv_jaws02.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce il mostro jaws03
				if (lv_jaws03 != null)
				{
					lv_jaws03.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce il mostro bird01
				if (lv_bird01 != null)
				{
					lv_bird01.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce il mostro bird02
				if (lv_bird02 != null)
				{
					lv_bird02.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce lalbero
				if (lv_tree != null)
				{
					lv_tree.erase_and_paint(gc, lv_images, lv_origin_x, lv_origin_y);
				}

				//se ce il muro
				if (lv_wall != null)
				{
					lv_wall.paintDoorWithCheck(gc, lv_origin_x, lv_origin_y);
				}
			}

			//stampa il punteggio (evento slegato dagli altri)
			if ((lv_paintType & PAINT_SCORE) == PAINT_SCORE)
			{
				//disegna sul secondo buffer...
				lv_score_offscreen_graphics.setColor(0xFFFFFF);
				// This height equals lv_height - 215 (8*26+7), the size the buffer was created
				// with.
				lv_score_offscreen_graphics.fillRect(0, 0, lv_width >> 1,
						lv_height - ((VIS_HEIGHT * lv_step_y) + 7));
				lv_score_offscreen_graphics.setColor(0x000000);
				lv_score_offscreen_graphics.drawString(lv_label_score
						+ lv_canvas.getScore(), 0, 0, Graphics.TOP
						| Graphics.LEFT);
				//disegna il secondo buffer
				gc.drawImage(lv_score_offscreen, lv_width >> 1, VIS_HEIGHT * lv_step_y + 7, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

}
