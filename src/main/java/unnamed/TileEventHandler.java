/*
 * Reacts to units in this table, each addressed by an index key, in relation to the player (unit 0
 * of game.player) and to other units. onTileStep handles contact by testing the unit's box
 * (position plus box offset) against the player's box through game.navigator.overlaps. On contact
 * it triggers script events, spawns units, takes a life or advances the tutorial. onTileInteract
 * acts on each unit's current state. Some unit types leave a drop and clear their map cell, while
 * others set partner units' states by tag and open or close fixed map cells.
 */
package unnamed;

import com.action.TileMap;
import com.action.UnitTable;

public final class TileEventHandler extends UnitTable{
	GameCanvas game;
	
	public TileEventHandler (GameCanvas g) {
		super(true);
		game = g;
	}
	
	public final void onTileStep (int key) {
		short id = getType(key);
		int x = getX(key);
		int y = getY(key);

		byte cX = getBoxX(key);
		byte cY = getBoxY(key);
		byte cW = getBoxWidth(key);
		byte cH = getBoxHeight(key);
		
		switch (id) {
		case 7:
		case 9: 
		case 10: {
			// On contact the player is put into state 8, but only if not already in it, and this
			// unit's index is stored in targetIndex.
			if (game.navigator.overlaps (x + cX,y + cY,cW,cH
				,game.player.getX(0) + game.player.getBoxX(0)
				,game.player.getY(0) + game.player.getBoxY(0)
				,game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
				
				if (game.player.getState(0) != 8) {
					game.player.setState(0,8,0);
				}

				game.player.targetIndex = key;
			}
		}break;
		case 101:
		case 108: 
		case 112:
		case 117: {
			// There is no contact test here. Each call asks the navigator for an enemy type.
			// Unless this unit is in state 1, a positive answer spawns a type 36 unit 10 pixels
			// below it and an enemy of that type 30 pixels below, then raises enemiesLeft.
			int num = game.navigator.triggerEvent(game.level,game.enemies.enemiesLeft);
			
			if (getState(key) != 1 && num > 0) {
				spawn(getX(key),getY(key) + 10,(short)36,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0);
				game.enemies.spawn(getX(key),getY(key) + 30,(short)num,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)3);
				game.enemies.enemiesLeft++;	
			}
		}
		break;
		case 105: {
			if (game.navigator.overlaps (x + cX,y + cY,cW,cH,
				game.player.getX(0) + game.player.getBoxX(0),
				game.player.getY(0) + game.player.getBoxY(0),
				game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
		
				// Player states 11 to 13 ignore this unit. Otherwise a type 36 unit is placed in
				// levelMap and the unit's script event runs.
				if (game.player.getState(0) > 10 && game.player.getState(0) < 14) {
					return;
				}
				
				game.levelMap.spawn (getX(key),getY(key),(short)36,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0);
				game.levelScript.engine.trigger (getEventId(key)); 
			} 
		} 
		break;
		case 106: {
			if (game.navigator.overlaps (x + cX,y + cY,cW,cH,
				game.player.getX(0) + game.player.getBoxX(0),
				game.player.getY(0) + game.player.getBoxY(0),
				game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
		
				// Besides the same spawn and script trigger as type 105, contact puts this unit in
				// state 1 and moves tutorial step 11 on to 12.
				game.levelMap.spawn (getX(key),getY(key),(short)36,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0);
				setState (key,1,0);
				game.levelScript.engine.trigger (getEventId(key));
				if (game.tutorialStep == 11) {
					game.tutorialStep = 12;
				}
			}
		} 
		break;
		case 118: {
			if (getState(key) == 4) {
				if (game.navigator.overlaps (x + cX,y + cY,cW,cH
					,game.player.getX(0) + game.player.getBoxX(0)
					,game.player.getY(0) + game.player.getBoxY(0)
					,game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
					
					game.levelMap.spawn (getX(key),getY(key),(short)36,(byte)0,(byte)0,false,"",(byte)0,(byte)0,(byte)0);
					game.levelScript.engine.trigger(getEventId(key));
				} 
			} else if (getState(key) == 5) {
				if (game.navigator.overlaps (x + cX,y + cY,cW,cH
					,game.player.getX(0) + game.player.getBoxX(0)
					,game.player.getY(0) + game.player.getBoxY(0)
					,game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
					
					// A hit costs one life and sets hurtTimer to 50. No further life is taken
					// while hurtTimer is nonzero.
					if (game.player.hurtTimer == 0) {
						game.player.lives = (short)(game.player.lives - 1);game.player.hurtTimer = 50;
					}
				}
			}
		}break;
		case 200:
			if (game.navigator.overlaps (x + cX,y + cY,cW,cH
				,game.player.getX(0) + game.player.getBoxX(0)
				,game.player.getY(0) + game.player.getBoxY(0)
				,game.player.getBoxWidth(0),game.player.getBoxHeight(0))) {
				
				// Clearing PageFormatter slot 0 restarts its text at the first page and at scroll
				// offset zero. The unit is then removed, and tutorial step 9 moves on to 10.
				PageFormatter.resetPage(0);
				setRemoved (key,true);
				
				if (game.tutorialStep == 9) {
					game.tutorialStep = 10;
				}
			}
		}
	}
	
	/**
	 * Applies the effect of this unit's current state according to its type. It does nothing when
	 * GameCanvas.isTampered0() returns true.
	 */
	public final void onTileInteract(int key) {
		if (GameCanvas.isTampered0()) {
			return;
		}
		
		short id = getType(key);
		byte s = getKind(key);
		
		switch (id) {
		case 106: {
			if (getState(key) == 1) {
				return;
			}
		}
		break;
		case 36: {
			setRemoved (key,true);	
		}
		break;
		// Types 109, 102, 120 and 114 share this logic. Kind 0 in state 2: if the drop id is above
		// 0, a type 6 unit is spawned in the player table 5 pixels higher, using drop id minus 1.
		// The unit is then removed and its map cell set to 0. Any other kind in state 3: the unit
		// is removed, and a unit of the same type is spawned at the same point into the cell id
		// held by bombs.cellIds for the row 5 pixels up, passing the drop id along.
		case 109: {
			if (s == 0) {
				if (getState(key) == 2) {
					if (getDropId(key) > 0) {
						game.player.spawn (getX(key),getY(key) - 5,(short)6,(byte)(getDropId(key) - 1),(byte)0,false,"",(byte)0,(byte)0,(byte)(getDropId(key) - 1));
					}
					setRemoved (key,true);
					TileMap.setTile(TileMap.toRow(getY(key)),TileMap.toColumn(getX(key)),(byte)0);
				}
			} else {
				if (getState(key) == 3) {
					setRemoved (key,true);
					spawnOnCell (game.bombs.cellIds[TileMap.toRow(getY(key) - 5)][TileMap.toColumn(getX(key))],
						getX(key),getY(key),(short)109,(byte)0,(byte)getDropId(key),false,"",(byte)0,(byte)0,(byte)0);
				}
			}
		}
		break;
		case 102: {
			if (s == 0) {
				if (getState(key) == 2) {
					if (getDropId(key) > 0) {
						game.player.spawn (getX(key),getY(key) - 5,(short)6,(byte)(getDropId(key) - 1),(byte)0,false,"",(byte)0,(byte)0,(byte)(getDropId(key) - 1));
					}
					setRemoved (key,true);
					TileMap.setTile(TileMap.toRow(getY(key)),TileMap.toColumn(getX(key)),(byte)0);
				}
			} else {
				if (getState(key) == 3) {
					setRemoved (key,true);
					spawnOnCell (game.bombs.cellIds[TileMap.toRow(getY(key) - 5)][TileMap.toColumn(getX(key))],
						getX(key),getY(key),(short)102,(byte)0,(byte)getDropId(key),false,"",(byte)0,(byte)0,(byte)0);
				}
			}
		}
		break;
		case 120: {
			if (s == 0) {
				if (getState(key) == 2) {
					if (getDropId(key) > 0) {
						game.player.spawn (getX(key),getY(key) - 5,(short)6,
							(byte)(getDropId(key) - 1),(byte)0,false,"",(byte)0,(byte)0,(byte)(getDropId(key) - 1));
					}
					setRemoved (key,true);
					TileMap.setTile(TileMap.toRow(getY(key)),TileMap.toColumn(getX(key)),(byte)0);
				}
			} else {
				if (getState(key) == 3) {
					setRemoved (key,true);
					spawnOnCell (game.bombs.cellIds[TileMap.toRow(getY(key) - 5)][TileMap.toColumn(getX(key))],
						getX(key),getY(key),(short)120,(byte)0,(byte)getDropId(key),false,"",(byte)0,(byte)0,(byte)0);
				}
			}
		}
		break;
		case 114: {
			if (s == 0) {
				if (getState(key) == 2) {
					if (getDropId(key) > 0) {
						game.player.spawn (getX(key),getY(key) - 5,(short)6,(byte)(getDropId(key) - 1),(byte)0,false,"",(byte)0,(byte)0,(byte)(getDropId(key) - 1));
					}
					setRemoved (key,true);
					TileMap.setTile(TileMap.toRow(getY(key)),TileMap.toColumn(getX(key)),(byte)0);
				}
			} else {
				if (getState(key) == 3) {
					setRemoved (key,true);
					spawnOnCell (game.bombs.cellIds[TileMap.toRow(getY(key) - 5)][TileMap.toColumn(getX(key))],
						getX(key),getY(key),(short)114,(byte)0,(byte)getDropId(key),false,"",(byte)0,(byte)0,(byte)0);
				}
			}
		}
		break;
		// A unit tagged 1 controls the units tagged 50 and the map cell at x 96, y 96. A unit
		// tagged 7 controls the units tagged 49 and the cell at x 544, y 352. State 0 sets the
		// partners to 5, state 1 clears the cell and sets them to 4, and state 2 sets them to 7.
		case 118: {
			if (getState(key) == 0) {
				if (getTag(key) == 1) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 50) {
							if (getState(i) != 5) {
								setState (i,5,0);
							} 
						}
					}
				} else if (getTag(key) == 7) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 49) {
							if (getState(i) != 5) {
								setState (i,5,0);
							} 
						}
					}
				}
			}
			if (getState(key) == 1) {
				if (getTag(key) == 1) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 50) {
							if (TileMap.getTile (96,96) != 0) {
								TileMap.setTile(TileMap.toRow(96),TileMap.toColumn(96),(byte)0);
							}
							if (getState(i) != 4) {
								setState (i,4,0);
							} 
						}
					}
				} else if (getTag(key) == 7) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 49) {
							if (TileMap.getTile (544,352) != 0) {
								TileMap.setTile(TileMap.toRow(352),TileMap.toColumn(544),(byte)0);
							}
							if (getState(i) != 4) {
								setState (i,4,0);
							} 
						}
					}
				}
			}
			if (getState(key) == 2) {
				if (getTag(key) == 1) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 50) {
							if (getState(i) != 7) {
								setState (i,7,0);
							} 
						}
					}
				} else if (getTag(key) == 7) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 49) {
							if (getState(i) != 7) {
								setState (i,7,0);
							} 
						}
					}
				}
			}
			// A partner in state 5 sets its cell back to 1.
			if (getState(key) == 5) {
				if (getTag(key) == 50) {
					if (TileMap.getTile (96,96) != 1) {
						TileMap.setTile(TileMap.toRow(96),TileMap.toColumn(96),(byte)1);
					}
				}
				if (getTag(key) == 49) {
					if (TileMap.getTile (544,352) != 1) {
						TileMap.setTile(TileMap.toRow(352),TileMap.toColumn(544),(byte)1);
					}
				}
			}
		}
		break;
		case 119: {
			// In state 1, tag 59 puts only the first unit tagged 60 into state 5, because the loop
			// breaks after it. Tags 58 and 5 update every unit tagged 57 or 6. A unit in state 5
			// clears a cell chosen by its tag, and any tag other than 60 or 57 clears the cell at
			// x 416, y 96.
			if (getState(key) == 1) {
				if (getTag(key) == 59) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 60) {
							if (getState(i) != 5) {
								setState (i,5,0);
							} 

							break;
						}
					}
				} else if (getTag(key) == 58) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 57) {
							if (getState(i) != 5) {
								setState (i,5,0);
							} 
						}
					}
				} else if (getTag(key) == 5) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 6) {
							if (getState(i) != 5) {
								setState (i,5,0);
							} 					
						}
					}
				}
			}
			
			if (getState(key) == 5) {
				if (getTag(key) == 60) {
					TileMap.setTile(TileMap.toRow(192),TileMap.toColumn(64),(byte)0);
				} else if (getTag(key) == 57) {
					TileMap.setTile(TileMap.toRow(288),TileMap.toColumn(384),(byte)0);
				} else {
					TileMap.setTile(TileMap.toRow(96),TileMap.toColumn(416),(byte)0);
				}
			}
		}
		break;
		case 113: {
			// In state 3, units tagged 1, 2 and 14 move their partners tagged 4, 3 and 15 into
			// state 1 and lower the partners' y by 18. The state check keeps a partner from being
			// moved twice.
			if (getState(key) == 3) {
				if (getTag(key) == 1) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 4) {
							if (getState(i) != 1) {
								setState (i,1,0);
								setY (i,getY(i) - 18);
							}
						}
					}							
				} else if (getTag(key) == 2) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 3) {
							if (getState(i) != 1) {
								setState (i,1,0);
								setY (i,getY(i) - 18);
							}
						}
					}
				} else if (getTag(key) == 14) {
					for (int i = 0;i < getCount();++i) {
						if (getTag(i) == 15) {
							if (getState(i) != 1) {
								setState (i,1,0);
								setY (i,getY(i) - 18);
							}
						}
					}	
				}
			} 
			
			// A unit in state 1 clears a cell chosen by its tag, and any tag other than 15 or 4
			// clears the cell at x 256, y 96.
			if (getState(key) == 1) {
				if (getTag(key) == 15) {
					TileMap.setTile(TileMap.toRow(256),TileMap.toColumn(128),(byte)0);
				} else if (getTag(key) == 4) {
					TileMap.setTile(TileMap.toRow(192),TileMap.toColumn(256),(byte)0);
				} else {
					TileMap.setTile(TileMap.toRow(96),TileMap.toColumn(256),(byte)0);
				}
			}
		}
		break;
		}
	}
}
