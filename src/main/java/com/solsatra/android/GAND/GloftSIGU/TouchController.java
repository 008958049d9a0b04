/*
 * Turns touch pointers into game key events through two hit tests. processPointers walks the fixed
 * regions table from the last row to the first and reports presses and releases to the engine
 * through notifyPress and notifyRelease. processRectangles checks the up to 20 rectangles added
 * with addRectangle, moves the engine's selection while a pointer is down and sends a rectangle's
 * key when the pointer lifts. Both passes read the same static per-pointer arrays, which
 * clearPointer and resetAllPointers put back to their no-touch values. updateSoftKeyRegions places
 * rows 10 to 13 for the current screen, and getInstance keeps a single instance.
 */
package com.solsatra.android.GAND.GloftSIGU;

public final class TouchController {
   /**
    * Per-pointer coordinates; -9999 marks a pointer with no position, as set by the constructor,
    * clearPointer and resetAllPointers.
    */
   public static int[] pointerX;
   public static int[] pointerY;
   /**
    * Per-pointer touch state: -1 means no touch; in processPointers states 0 and 2 press or hold a
    * row and 1 releases it.
    */
   public static int[] pointerState;
   public static int activePointer;
   public static boolean mouseEnabled;
   public static boolean dragEnabled;
   public static boolean multiTouchEnabled;
   public static int cursorX;
   public static int cursorY;
   public static int[] pointerDownX;
   public static int[] pointerDownY;
   static int currentKeyIndex;
   static int previousKeyIndex;
   static int oldKeyIndex;
   static int selectedIndex = -1;
   /**
    * Fixed when the class loads, from GameEngine.maxPointers(); it sizes every per-pointer array
    * the constructor allocates.
    */
   public static final int pointerCount;
   /**
    * Per pointer, the rectangle last hit in processRectangles (rectangle number plus
    * GameEngine.indexOffset), -2 when none, or -1 after processPointers sees no touch.
    */
   private static int[] regionState;
   public static TouchController instance;
   private static GameEngine engine;
   public static boolean softKeyLeftEnabled;
   public static boolean softKeyRightEnabled;
   public static int selectedRegion;
   public static int dragThreshold;
   /**
    * isTouchActive reports true only for 1; clearPointer and resetAllPointers set it back to -1.
    */
   public static int touchState;
   static {
      regionState = new int[5];
      softKeyLeftEnabled = false;
      softKeyRightEnabled = false;
      selectedRegion = -1;
      dragThreshold = 400;
      touchState = -1;
      pointerCount = GameEngine.maxPointers();
   }

   int hoverRegion;
   int pressedKey;
   int hoverKey;
   int focusKey;
   boolean regionsEnabled;
   /**
    * Filled by recordKeyEvent and indexed by the regions row whose key code matched; the
    * keyDownValues entry at the same index holds the pointer.
    */
   boolean[] keyDownFlags;
   int[] keyDownValues;
   boolean keyPressed;
   int dirtyFlag;
   boolean regionTouched;
   // per region: x, y, width, height, key code, state (0 off, 1 idle, 2 pressed), type, the
   // pointer holding it
   public int[][] regions;
   private int activeRegion;
   /**
    * Passes left before activeRegion stops counting as active in isRegionActive.
    */
   private int activeTimer;
   // five ints per rectangle: x, y, width, height, key code
   private int[] rectangles;
   private int regionCount;
   int pendingRegion;
   int lastRegion;
   int lastAction;
   private SoftKeyRegion[] softRegions;
   int lastTouchX;
   int lastTouchY;
   int lastPointer;
   int lastFocusX;
   int lastFocusY;
   boolean keyHandled;
   private int[] softKeyLeftBounds;
   private int[] softKeyRightBounds;
   int positionX;
   int positionY;
   int positionLevel;
   boolean sentFlagA;
   boolean sentFlagB;
   /**
    * Pairs whose second entry is a key that resetSoftKeys releases; currentKeyIndex,
    * previousKeyIndex and oldKeyIndex index these rows, so they must stay within 0 to 7.
    */
   int[][] softKeyMap;
   boolean initialized;

   private TouchController(GameEngine gameEngine) {
      this.pressedKey = -1;
      this.hoverKey = -1;
      this.focusKey = -1;
      this.regionsEnabled = true;
      this.keyDownFlags = new boolean[15];
      this.keyDownValues = new int[15];
      this.keyPressed = false;
      this.dirtyFlag = 0;
      this.regionTouched = false;
      // Fourteen rows with fixed key codes; each starts disabled (state 0) with bounds of -1 until
      // setRegion places it, and updateSoftKeyRegions places rows 10 to 13.
      this.regions = new int[][]{{-1, -1, -1, -1, 48, 0, 0, 0}, {-1, -1, -1, -1, 49, 0, 0, 0}, {-1, -1, -1, -1, 50, 0, 0, 0}, {-1, -1, -1, -1, 51, 0, 0, 0}, {-1, -1, -1, -1, 52, 0, 0, 0}, {-1, -1, -1, -1, 53, 0, 0, 0}, {-1, -1, -1, -1, 54, 0, 0, 0}, {-1, -1, -1, -1, 55, 0, 0, 0}, {-1, -1, -1, -1, 56, 0, 0, 0}, {-1, -1, -1, -1, 57, 0, 0, 0}, {-1, -1, -1, -1, 35, 0, 0, 0}, {-1, -1, -1, -1, 42, 0, 0, 0}, {-1, -1, -1, -1, -6, 0, 0, 0}, {-1, -1, -1, -1, -7, 0, 0, 0}};
      this.activeRegion = -1;
      this.activeTimer = 0;
      // Room for 20 rectangles of five ints each, matching the limit in addRectangle.
      this.rectangles = new int[100];
      this.pendingRegion = -1;
      this.lastRegion = -1;
      this.lastAction = -1;
      this.softRegions = new SoftKeyRegion[20];
      // -9999 is the same no-position marker used for pointers and the cursor.
      this.lastTouchX = -9999;
      this.lastTouchY = -9999;
      this.lastPointer = -1;
      this.lastFocusX = -9999;
      this.lastFocusY = -9999;
      this.keyHandled = false;
      this.softKeyLeftBounds = new int[]{0, 0, 0, 0};
      this.softKeyRightBounds = new int[]{0, 0, 0, 0};
      this.positionX = 0;
      this.positionY = 0;
      this.positionLevel = 0;
      this.sentFlagA = false;
      this.sentFlagB = false;
      this.softKeyMap = new int[][]{{54, 12}, {57, 15}, {56, 14}, {55, 13}, {52, 10}, {49, 7}, {50, 8}, {51, 9}};
      this.initialized = false;
      engine = gameEngine;
      cursorX = -9999;
      cursorY = -9999;
      // Allocated by the constructor but stored in static fields; because getInstance builds only
      // one instance, they are allocated once.
      pointerDownX = new int[pointerCount];
      pointerDownY = new int[pointerCount];
      pointerState = new int[pointerCount];
      pointerX = new int[pointerCount];
      pointerY = new int[pointerCount];

      for(int i = 0; i < pointerCount; ++i) {
         pointerState[i] = -1;
         pointerX[i] = -9999;
         pointerY[i] = -9999;
      }

   }

   /**
    * Creates the instance on first use; the engine passed on that first call is kept and later
    * arguments are ignored.
    */
   public static TouchController getInstance(GameEngine gameEngine) {
      if (instance == null) {
         instance = new TouchController(gameEngine);
      }

      return instance;
   }

   /**
    * The first argument enables the right soft key and the second the left; updateSoftKeyRegions
    * reads both flags.
    */
   public static void setSoftKeyEnabled(boolean rightEnabled, boolean leftEnabled) {
      softKeyLeftEnabled = leftEnabled;
      softKeyRightEnabled = rightEnabled;
   }

   /**
    * Marks the first regions row whose key code equals key and stores the pointer that triggered
    * it.
    */
   private void recordKeyEvent(int key, int pointer) {
      for(int i = 0; i < 15; ++i) {
         if (this.regions[i][4] == key) {
            this.keyPressed = true;
            this.keyDownFlags[i] = true;
            this.keyDownValues[i] = pointer;
            break;
         }
      }

   }

   public static int[] makePair(int first, int second) {
      return new int[]{first, second};
   }

   private void setActiveRegion(int region) {
      this.activeRegion = region;
      // processPointers decrements the timer once per pass, so the region stays active until the
      // next pass.
      this.activeTimer = 1;
   }

   public static int sectorFromAngle(int angle) {
      // Adding 22 centres each 45-degree sector on its direction. For example, 30 gives 52/45 = 1,
      // and 350 wraps to 12 and gives 0, so results run 0 to 7.
      return GameEngine.normalizeAngle(angle + 22) / 45;
   }

   /**
    * With GameEngine.twoStateMode only the parity counts: (index + 1) % 2 gives 1 for index 0 and
    * 0 for index 1, and stateChanged is raised only when it differs. Otherwise the index becomes
    * currentIndex, with indexOffset taken off on screen 9, so index 5 with offset 3 gives 2.
    */
   private void updateSelection(int index) {
      if (GameEngine.twoStateMode) {
         if (GameEngine.toggleState != (index + 1) % 2) {
            GameEngine.stateChanged = true;
            GameEngine.toggleState = (index + 1) % 2;
         }
      } else {
         GameEngine.stateChanged = true;
         if (GameEngine.screenId == 9) {
            GameEngine.currentIndex = index - GameEngine.indexOffset;
         } else {
            GameEngine.currentIndex = index;
         }
      }

   }

   /**
    * Edges are inclusive and a null rectangle never contains the point: rect {10, 20, 30, 40}
    * contains (40, 60) but not (41, 60).
    */
   static boolean isPointInRect(int x, int y, int[] rect) {
      return rect != null && x >= rect[0] && y >= rect[1] && x <= rect[0] + rect[2] && y <= rect[1] + rect[3];
   }

   public static boolean isTouchActive() {
      return touchState == 1;
   }

   /**
    * Keeps the camera between the world minimum and the minimum plus the map size times 256 (the
    * shift by 8); a map width of 10 caps cameraX at worldMinX + 2560.
    */
   public static void clampCamera() {
      if (GameEngine.cameraX < GameEngine.worldMinX) {
         GameEngine.cameraX = GameEngine.worldMinX;
      }

      if (GameEngine.cameraX > GameEngine.worldMinX + (GameEngine.getMapWidth() << 8)) {
         GameEngine.cameraX = GameEngine.worldMinX + (GameEngine.getMapWidth() << 8);
      }

      if (GameEngine.cameraY < GameEngine.worldMinY) {
         GameEngine.cameraY = GameEngine.worldMinY;
      }

      if (GameEngine.cameraY > GameEngine.worldMinY + (GameEngine.getMapHeight() << 8)) {
         GameEngine.cameraY = GameEngine.worldMinY + (GameEngine.getMapHeight() << 8);
      }

   }

   /**
    * Returns the engine's screenId, the value the hit tests and soft key layout branch on.
    */
   public static int getState() {
      return GameEngine.screenId;
   }

   public static void resetView() {
      GameEngine.resetCamera();
   }

   /**
    * Places the row at the given bounds in the idle state 1 with the given type; its key code and
    * owning pointer stay as they were.
    */
   public final void setRegion(int index, int x, int y, int width, int height, int type) {
      this.regions[index][0] = x;
      this.regions[index][1] = y;
      this.regions[index][2] = width;
      this.regions[index][3] = height;
      this.regions[index][5] = 1;
      this.regions[index][6] = type;
   }

   /**
    * Besides the one pointer, this also resets the shared cursor and touchState and sets dirtyFlag
    * to -1.
    */
   public final void clearPointer(int pointer) {
      cursorX = -9999;
      cursorY = -9999;
      touchState = -1;
      pointerState[pointer] = -1;
      pointerX[pointer] = -9999;
      pointerY[pointer] = -9999;
      this.dirtyFlag = -1;
   }

   public final void disableRegion(int index) {
      this.regions[index][5] = 0;
   }

   /**
    * True while the row is held (state 2), and for an idle row that was just touched until
    * processPointers counts its timer down, so a tap stays visible for one pass.
    */
   public final boolean isRegionActive(int index) {
      return this.regions[index][5] == 2 || index == this.activeRegion && this.regions[index][5] == 1 && this.activeTimer > 0;
   }

   public final void notifyPress(int key) {
      engine.onKeyPress(key);
   }

   public final void notifyRelease(int key) {
      engine.onKeyRelease(key);
   }

   /**
    * Unlike clearPointer, this leaves dirtyFlag unchanged.
    */
   public final void resetAllPointers() {
      cursorX = -9999;
      cursorY = -9999;
      touchState = -1;

      for(int i = 0; i < pointerCount; ++i) {
         pointerState[i] = -1;
         pointerX[i] = -9999;
         pointerY[i] = -9999;
      }

   }

   public final void disableAllRegions() {
      for(int i = 0; i < this.regions.length; ++i) {
         this.disableRegion(i);
      }

   }

   /**
    * For each touching pointer, the first enabled row, counting from the last, whose bounds hold
    * the point handles it. handled then stops later rows from claiming that pointer, but those
    * rows still run their not-hit branch and return to idle or release.
    */
   public final void processPointers() {
      for(int pointer = 0; pointer < pointerCount; ++pointer) {
         int x = pointerX[pointer];
         int y = pointerY[pointer];
         int state = pointerState[pointer];
         // The shared timer ticks once per pass, on pointer 0 only, however many pointers there
         // are.
         if (pointer == 0 && this.activeTimer > 0) {
            --this.activeTimer;
            if (this.activeTimer == 0) {
               this.activeRegion = -1;
            }
         }

         if (state == -1) {
            regionState[pointer] = -1;
         } else {
            boolean handled = false;

            // Scanning in reverse lets rows 12 and 13 win over lower rows whose bounds overlap
            // them.
            for(int region = this.regions.length - 1; region >= 0; --region) {
               int type = this.regions[region][6];
               boolean enabled;
               if (this.regions[region][5] > 0) {
                  enabled = true;
               } else {
                  enabled = false;
               }

               if (enabled) {
                  switch(type) {
                  // Type 0 behaves like a held key: a press goes out when the touch enters, and a
                  // release goes out when the touch lifts (state 1) or when the pointer holding
                  // the row leaves it.
                  case 0:
                     if (!handled && x >= this.regions[region][0] && x <= this.regions[region][0] + this.regions[region][2] && y >= this.regions[region][1] && y <= this.regions[region][1] + this.regions[region][3]) {
                        if (state != 1) {
                           if (state != 2 && state != 0) {
                              handled = true;
                              break;
                           }

                           // Only the first pass of a hold sends a press; later passes with the
                           // row already in state 2 just refresh its owner.
                           if (this.regions[region][5] != 2) {
                              this.notifyPress(this.regions[region][4]);
                           }

                           this.setActiveRegion(region);
                           this.regions[region][5] = 2;
                           this.regions[region][7] = pointer;
                           activePointer = pointer;
                           handled = true;
                        } else {
                           this.notifyRelease(this.regions[region][4]);
                           this.regions[region][5] = 1;
                           this.clearPointer(pointer);
                           activePointer = -1;
                           // Setting the local state to -1 stops the remaining rows from treating
                           // this lifted pointer as a press.
                           state = -1;
                           handled = true;
                        }
                     } else if (GameEngine.screenId == 11) {
                        this.notifyRelease(this.regions[region][4]);
                        this.regions[region][5] = 1;
                     } else if (this.regions[region][5] == 2 && this.regions[region][7] == pointer) {
                        this.notifyRelease(this.regions[region][4]);
                        this.regions[region][5] = 1;
                        activePointer = -1;
                     }
                     break;
                  // Type 1 acts on a tap: touching only shows the row as pressed, and the key is
                  // sent and recorded when the touch lifts inside it, with no matching release.
                  case 1:
                     if (!handled && x >= this.regions[region][0] && x <= this.regions[region][0] + this.regions[region][2] && y >= this.regions[region][1] && y <= this.regions[region][1] + this.regions[region][3]) {
                        if (state != 1) {
                           if (state != 2 && state != 0) {
                              handled = true;
                              break;
                           }

                           this.setActiveRegion(region);
                           this.regions[region][5] = 2;
                           handled = true;
                        } else {
                           this.notifyPress(this.regions[region][4]);
                           this.clearPointer(pointer);
                           this.regions[region][5] = 1;
                           this.recordKeyEvent(this.regions[region][4], pointer);
                           this.setActiveRegion(region);
                           handled = true;
                        }
                     } else {
                        this.regions[region][5] = 1;
                     }
                     break;
                  // Type 2 fires as soon as the pointer moves (state 2) inside it, without waiting
                  // for a lift.
                  case 2:
                     if (!handled && x >= this.regions[region][0] && x <= this.regions[region][0] + this.regions[region][2] && y >= this.regions[region][1] && y <= this.regions[region][1] + this.regions[region][3]) {
                        // A move fires the key and lets the pointer go, so the region is left idle.
                        if (state == 2) {
                           this.notifyPress(this.regions[region][4]);
                           this.clearPointer(pointer);
                           this.recordKeyEvent(this.regions[region][4], pointer);
                           this.regions[region][5] = 1;
                           state = -1;
                        }

                        if (state != 2 && state != 0) {
                           handled = true;
                           break;
                        }

                        this.setActiveRegion(region);
                        this.regions[region][5] = 2;
                        handled = true;
                     } else {
                        this.regions[region][5] = 1;
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Zeroes every field of every row except the key code, leaving all rows disabled, of type 0, at
    * the origin, and clearing the active timer.
    */
   public final void clearRegions() {
      for(int i = 0; i < this.regions.length; ++i) {
         for(int j = 0; j < this.regions[i].length; ++j) {
            if (j != 4) {
               this.regions[i][j] = 0;
            }
         }
      }

      this.activeTimer = 0;
   }

   /**
    * -2 is also the value processRectangles stores for a pointer that hits nothing.
    */
   public final void resetRegionList() {
      this.regionCount = 0;

      for(int i = 0; i < pointerCount; ++i) {
         regionState[i] = -2;
      }

   }

   /**
    * Hit-tests each touching pointer against the added rectangles, and only outside
    * GameEngine.twoStateMode. Bounds here are half-open (x < rectX + rectWidth), unlike
    * isPointInRect.
    */
   public final void processRectangles() {
      for(int pointer = 0; pointer < pointerCount; ++pointer) {
         int x = pointerX[pointer];
         int y = pointerY[pointer];
         int state = pointerState[pointer];
         if (state != -1 && !GameEngine.twoStateMode) {
            int rect = 0;
            int offset = 0;
            int hit;

            while(true) {
               if (rect >= this.regionCount) {
                  hit = -2;
                  break;
               }

               int rectX = this.rectangles[offset];
               int rectY = this.rectangles[offset + 1];
               int rectWidth = this.rectangles[offset + 2];
               int rectHeight = this.rectangles[offset + 3];
               offset += 5;
               if (x >= rectX && y >= rectY && x < rectX + rectWidth && y < rectY + rectHeight) {
                  // The hit carries indexOffset: with offset 3, rectangle 1 gives 4, and the
                  // release branch subtracts the offset again to read ints 5 to 9.
                  hit = rect + GameEngine.indexOffset;
                  break;
               }

               ++rect;
            }

            if (hit >= 0) {
               switch(state) {
               case 0:
               case 2:
                  regionState[pointer] = hit;
                  this.updateSelection(hit);
                  break;
               // A lift fires only on the rectangle where this pointer was last seen down, and
               // only if cursorX and cursorY lie strictly inside it, so sliding off and lifting
               // elsewhere sends nothing.
               case 1:
                  if (regionState[pointer] == hit) {
                     int index = hit - GameEngine.indexOffset;
                     int rectX = this.rectangles[index * 5];
                     int rectY = this.rectangles[index * 5 + 1];
                     int rectWidth = this.rectangles[index * 5 + 2];
                     int rectHeight = this.rectangles[index * 5 + 3];
                     if (cursorX > rectX && cursorY > rectY && cursorX < rectX + rectWidth && cursorY < rectY + rectHeight) {
                        if (GameEngine.twoStateMode) {
                           ++hit;
                           GameEngine.toggleState = hit % 2;
                        }

                        this.notifyPress(this.rectangles[index * 5 + 4]);
                        this.recordKeyEvent(this.rectangles[index * 5 + 4], pointer);
                     }
                  }
                  break;
               default:
                  break;
               }
            } else if (regionState[pointer] >= 0) {
               regionState[pointer] = -2;
               this.updateSelection(regionState[pointer]);
            }
         } else {
            regionState[pointer] = -2;
         }
      }

   }

   /**
    * Picks bounds per screen from GameEngine.getRect and places row 12 when softKeyLeftEnabled is
    * set and row 13 when softKeyRightEnabled is set, both as tap rows of type 1; a cleared flag
    * disables its row instead. On screen 4 the bounds stay all zero.
    */
   void updateSoftKeyRegions() {
      int[] bounds = new int[4];
      int[] extraBounds = new int[4];
      if (softKeyLeftEnabled) {
         if (GameEngine.screenId == 18) {
            bounds = GameEngine.getRect(2, 35);
         } else if (GameEngine.screenId == 2) {
            bounds = GameEngine.getRect(15, 4);
         } else if (GameEngine.twoStateMode) {
            if (GameEngine.subState == 2 && (GameEngine.upgradeMode.equals("optional") || GameEngine.upgradeMode.equals("optional_with_wifi"))) {
               bounds = GameEngine.getRect(24, 9);
            } else {
               bounds = GameEngine.getRect(8, 9);
            }
         } else if (GameEngine.screenId == 23) {
            if (!GameEngine.twoStateMode) {
               bounds = GameEngine.getRect(5, 22);
            } else {
               bounds = GameEngine.getRect(8, 10);
            }
         } else if (GameEngine.screenId != 4) {
            if (GameEngine.screenId == 26) {
               GameEngine.prepareScreen();
            }

            bounds = GameEngine.getRect(8, 10);
         }

         // Row 12 is not placed on screens 17 and 27, on 24 unless subScreenId is 7, or on 21 with
         // subScreenId 23; on those screens it keeps the state it had.
         if (GameEngine.screenId != 17 && (GameEngine.screenId != 24 || GameEngine.subScreenId == 7) && (GameEngine.screenId != 21 || GameEngine.subScreenId != 23) && GameEngine.screenId != 27) {
            this.setRegion(12, bounds[0], bounds[1], bounds[2], bounds[3], 1);
         }
      } else {
         this.disableRegion(12);
      }

      if (softKeyRightEnabled) {
         bounds = new int[4];
         if (GameEngine.screenId == 18) {
            if (!GameEngine.isBusy() && GameEngine.actionCount > 0) {
               bounds = GameEngine.getRect(2, 38);
            } else {
               // With HeroPlayer.meleeOnly the row is given zero size at the origin.
               if (HeroPlayer.meleeOnly) {
                  bounds[0] = 0;
                  bounds[1] = 0;
                  bounds[2] = 0;
                  bounds[3] = 0;
               } else {
                  bounds = GameEngine.getRect(2, 49);
               }
            }
         } else if (GameEngine.screenId == 2) {
            bounds = GameEngine.getRect(15, 6);
         } else if (GameEngine.twoStateMode) {
            if (GameEngine.subState == 2) {
               bounds = GameEngine.getRect(24, 7);
               if (!GameEngine.isWifiAvailable()) {
                  extraBounds = GameEngine.getRect(24, 13);
               } else if ((GameEngine.upgradeMode.equals("upgrade_required_with_wifi") || GameEngine.upgradeMode.equals("optional_with_wifi")) && !GameEngine.isWifiRequired()) {
                  extraBounds = GameEngine.getRect(24, 13);
               }
            } else if (GameEngine.subState == 3) {
               extraBounds = GameEngine.getRect(25, 5);
            } else {
               if (GameEngine.hasExtraSlot) {
                  extraBounds = GameEngine.getRect(8, 13);
               }

               bounds = GameEngine.getRect(8, 6);
            }
         } else if (GameEngine.screenId == 23) {
            if (GameEngine.twoStateMode) {
               bounds = GameEngine.getRect(8, 7);
            } else {
               bounds = GameEngine.getRect(5, 25);
            }
         } else if (GameEngine.screenId != 4) {
            bounds = GameEngine.getRect(8, 7);
         }

         // extraBounds stays all zero wherever no branch above set it, so rows 11 and 10 can be
         // placed with zero size.
         this.setRegion(13, bounds[0], bounds[1], bounds[2], bounds[3], 1);
         if (GameEngine.twoStateMode && GameEngine.subState > 1 && (GameEngine.subState == 2 && !GameEngine.isWifiAvailable() || GameEngine.subState == 3 || (GameEngine.upgradeMode.equals("upgrade_required_with_wifi") || GameEngine.upgradeMode.equals("optional_with_wifi")) && !GameEngine.isWifiRequired())) {
            this.setRegion(11, extraBounds[0], extraBounds[1], extraBounds[2], extraBounds[3], 1);
         }

         if (GameEngine.hasExtraSlot) {
            this.setRegion(10, extraBounds[0], extraBounds[1], extraBounds[2], extraBounds[3], 1);
         }
      } else {
         this.disableRegion(13);
      }

   }

   /**
    * Releases all eight mapped keys and zeroes the down positions of the first pointers, up to
    * eight and no more than pointerCount. It then releases the three tracked rows again and makes
    * the current index the previous one.
    */
   public final void resetSoftKeys() {
      for(int i = 0; i <= 7; ++i) {
         int key = this.softKeyMap[i][1];
         GameEngine.releaseKey(key);
         if (i < pointerCount) {
            pointerDownX[i] = 0;
            pointerDownY[i] = 0;
         }
      }

      selectedRegion = -1;
      GameEngine.releaseKey(this.softKeyMap[currentKeyIndex][1]);
      GameEngine.releaseKey(this.softKeyMap[previousKeyIndex][1]);
      GameEngine.releaseKey(this.softKeyMap[oldKeyIndex][1]);
      previousKeyIndex = currentKeyIndex;
   }

   /**
    * Rectangles past the twentieth are dropped, and each stored rectangle gets the fixed key code
    * 53, so processRectangles always sends that key.
    */
   public final void addRectangle(int[] rect) {
      int x = rect[0];
      int y = rect[1];
      int width = rect[2];
      int height = rect[3];
      if (this.regionCount < 20) {
         int offset = this.regionCount * 5;
         this.rectangles[offset] = x;
         this.rectangles[offset + 1] = y;
         this.rectangles[offset + 2] = width;
         this.rectangles[offset + 3] = height;
         this.rectangles[offset + 4] = 53;
         ++this.regionCount;
      }

   }

   /**
    * Writes x, y and a flag (0 with HeroPlayer.meleeOnly or sniperMode, else 1) into HUD entries
    * 31 and 32 and keeps the position. Nothing happens while hero.checkDoorPath() holds with the
    * cursor inside rect (2, 44). Nothing happens either while paused or after screen 17 or 20,
    * unless the previous screen was 22 or an overlay is shown.
    */
   public final void sendPointerPosition(int x, int y, int level) {
      int[] doorRect = GameEngine.getRect(2, 44);
      if ((!GameEngine.hero.checkDoorPath() || !isPointInRect(cursorX, cursorY, doorRect)) && (!GameEngine.isPaused && 17 != GameEngine.prevScreenId && 20 != GameEngine.prevScreenId || GameEngine.prevScreenId == 22 || GameEngine.hasOverlay)) {
         boolean aiming;
         if (!HeroPlayer.meleeOnly && !HeroPlayer.sniperMode) {
            aiming = false;
         } else {
            aiming = true;
         }

         GameEngine.setHudValue(2, 31, 11, aiming ? 0 : 1);
         GameEngine.setHudValue(2, 31, 2, x);
         GameEngine.setHudValue(2, 31, 3, y);
         GameEngine.setHudValue(2, 32, 11, aiming ? 0 : 1);
         GameEngine.setHudValue(2, 32, 2, x);
         GameEngine.setHudValue(2, 32, 3, y);
         this.positionX = x;
         this.positionY = y;
         this.positionLevel = level;
      }

   }
}
