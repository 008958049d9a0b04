package com.solsatra.android.GAND.GloftSIGU;

import compat.ui.gfx.Graphics;

public class CombatUnit extends Actor {
    /**
     * These fields are static, so one prompt state is shared by every CombatUnit. A prompt is
     * handled only when both battleParamA and battleParamB are above 0.
     */
    static int battleParamA;
    static BattleData activeBattle=null;
    static int battleParamB;
    static boolean battleFlag;
    static Actor brakeEffect;

    private short[] lineWidths;
    int actionIndex=-1;
    boolean alerted;
    Actor target2=null;
    Actor partner=null;
    String label=null;

    /**
     * Draws the popup for label, and does nothing when label is null. An active prompt's input is
     * handled first, and a resolved prompt returns before anything is drawn.
     */
    final void drawPanel(Graphics g){
        if(label != null) {
            // resolve the pending quick-time prompt before drawing it
            if (battleParamB > 0 && battleParamA > 0) {
                switch(battleParamA){
                    case 162:
                        if (engine.isKeyPressed(6)) {
                            engine.player.updateSkills(-1);
                            engine.triggerEvent(4, 20);
                            registerGroup(-1, 10);
                            engine.phase = 0;

                            // When skillIndex is 1, updateSkills(-1) runs a second time.
                            if (engine.skillIndex != -1 && engine.skillIndex == 1)
                                engine.player.updateSkills(-1);
                            return;
                        }
                        break;
                    case 163: {
                        boolean pressed = false;
                        if (engine.phase == 22) {
                            // In phase 22 the key must fall within a press window of 700 when the
                            // player is alerted, or 400 otherwise. In any other phase a plain
                            // press of either key closes the prompt.
                            int pressWindow = engine.player.alerted ? 700 : 400;
                            if (engine.isKeyPressedWithin(8, pressWindow) || engine.isKeyPressedWithin(1, pressWindow)) {
                                CombatUnit.this.altAngle = CombatUnit.this.faceWall();
                                pressed = true;
                                HeroPlayer.inCombatZone = true;
                                // These casts throw ClassCastException unless this unit is also a
                                // HeroPlayer and a Prop. The zone flag is set true first and then
                                // kept only if targets are found.
                                if (CombatUnit.this.useAltAngle && engine.player.actionIndex != 3 && ((HeroPlayer) CombatUnit.this).findTargets(true)) {
                                    engine.log("robin: --- tutol HURDLE_AND_SHOOT");
                                    engine.spawnProp((Prop) CombatUnit.this);
                                    HeroPlayer.inCombatZone = true;
                                } else {
                                    HeroPlayer.inCombatZone = false;
                                }
                                CombatUnit.this.startRush(CombatUnit.this.getWorldX(30720, true), CombatUnit.this.getWorldY(30720, true), 1024);
                            }
                        } else {
                            pressed = engine.isKeyPressed(8) || engine.isKeyPressed(1);
                        }
                        if (pressed) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            return;
                        }
                        break;
                    }
                    case 164: {
                        boolean pressed = false;
                        if (engine.phase == 22) {
                            int pressWindow = engine.player.alerted ? 700 : 400;
                            if (engine.isKeyPressedWithin(10, pressWindow) || engine.isKeyPressedWithin(3, pressWindow)) {
                                CombatUnit.this.altAngle = CombatUnit.this.faceWall();
                                pressed = true;
                                HeroPlayer.inCombatZone = true;
                                if (CombatUnit.this.useAltAngle && engine.player.actionIndex != 3 && ((HeroPlayer) CombatUnit.this).findTargets(true)) {
                                    engine.log("robin: --- tutol HURDLE_AND_SHOOT");
                                    engine.spawnProp((Prop) CombatUnit.this);
                                    HeroPlayer.inCombatZone = true;
                                } else {
                                    HeroPlayer.inCombatZone = false;
                                }
                                CombatUnit.this.startRush(CombatUnit.this.getWorldX(30720, true), CombatUnit.this.getWorldY(30720, true), 1024);
                            }
                        } else {
                            pressed = engine.isKeyPressed(10) || engine.isKeyPressed(3);
                        }
                        if (pressed) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            return;
                        }
                        break;
                    }
                    case 171:
                        if (engine.isKeyPressed(16)) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            engine.player.updateSkills(-1);
                            return;
                        }
                        break;
                    case 172:
                        if (engine.isKeyPressed(17)) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            if (engine.pendingEvent == 18) {
                                engine.finishBattle();
                            }
                            engine.player.updateSkills(-1);
                            return;
                        }
                        break;
                    case 173:
                        if (!engine.isKeyPressed(11) && !engine.isKeyPressed(5)) {
                            break;
                        }
                        if (engine.player.state_doing == 1024) {
                            if (HeroPlayer.attackedCount == HeroPlayer.targetCount) {
                                registerGroup(-1, 10);
                                engine.phase = 0;
                                engine.player.moveTimer = 5120;
                            }
                            // While the player's state is 1024, the prompt closes only once
                            // attackedCount equals targetCount. The method returns either way, so
                            // nothing is drawn this frame.
                            return;
                        }
                        registerGroup(-1, 10);
                        engine.phase = 0;
                        return;
                    case 174:
                        if (engine.isKeyPressed(4)) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            return;
                        }
                        break;
                    case 188:
                        // Rail prompts 188 to 195 record currentQte every frame, even without
                        // input. Each action needs state 1045, battleFlag and a gauge above 0.
                        // These cases break rather than return, so the panel is still drawn.
                        HeroPlayer.currentQte = 188;
                        // The key is tested as held, not pressed, so this runs on every frame the
                        // key stays down.
                        if (engine.isKeyHeld(6) && engine.player.state_doing == 1045 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_0]-------Brake");
                            setAnimationFrame(257, -1);
                            // brakeEffect is static and shared. A new one is made only when none
                            // exists or the old one has reached state -2.
                            if (brakeEffect == null || (brakeEffect != null && brakeEffect.state_doing == -2)) {
                                brakeEffect = engine.createEffect(1, engine.player.posX, engine.player.posY, 7, 46, null);
                                brakeEffect.attachTo(this, 3);
                            }
                        }
                        break;
                    case 189:
                        HeroPlayer.currentQte = 189;
                        if (engine.isKeyPressed(8) && engine.player.state_doing == 1045 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_4]-------jump");
                            setAnimationFrame(254, -1);
                        }
                        break;
                    case 190:
                        HeroPlayer.currentQte = 190;
                        if (engine.isKeyPressed(10) && engine.player.state_doing == 1045 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_4]-------balance 4");
                            setAnimationFrame(255, -1);
                        }
                        break;
                    case 191:
                        HeroPlayer.currentQte = 191;
                        if (engine.isKeyPressed(11) && engine.player.state_doing == 1045 && HeroPlayer.nearestAlly == null && HeroPlayer.nearestEnemy != null && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_LEVER ");
                            setAnimationFrame(252, -1);
                            engine.player.target2 = HeroPlayer.nearestEnemy;
                            // Any existing partner is set to action -2 before it is replaced, so
                            // the player never keeps two.
                            if (engine.player.partner != null) {
                                engine.player.partner.setAction(-2);
                                engine.player.partner = null;
                            }
                            engine.player.partner = Actor.createFor(target2, engine.player.getAttackKind());
                            fireWeapon();
                        }
                        break;
                    case 192:
                        HeroPlayer.currentQte = 192;
                        if (engine.isKeyPressed(11) && engine.player.state_doing == 1045 && HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health > 0 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_OBSTACLES ");
                            setAnimationFrame(252, -1);
                            engine.player.target2 = HeroPlayer.nearestEnemy;
                            if (engine.player.partner != null) {
                                engine.player.partner.setAction(-2);
                                engine.player.partner = null;
                            }
                            engine.player.partner = Actor.createFor(target2, engine.player.getAttackKind());
                            fireWeapon();
                        }
                        break;
                    case 193:
                        HeroPlayer.currentQte = 193;
                        if (engine.isKeyPressed(12) && engine.player.state_doing == 1045 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_6]-------Balance 6");
                            setAnimationFrame(256, -1);
                        }
                        break;
                    case 194:
                        HeroPlayer.currentQte = 194;
                        if (engine.isKeyPressed(14) && engine.player.state_doing == 1045 && battleFlag && HeroPlayer.qteGauge > 0) {
                            engine.log("#--[UI_ANIM_RAIL_QTE_8]-------HIDE");
                            setAnimationFrame(253, -1);
                        }
                        break;
                    case 195:
                        HeroPlayer.currentQte = 195;
                        if (engine.isKeyPressed(11) && engine.player.state_doing == 1045 && HeroPlayer.nearestAlly == null && HeroPlayer.nearestEnemy != null && HeroPlayer.nearestEnemy.health > 0 && battleFlag && HeroPlayer.qteGauge > 0) {
                            try {
                                engine.log("#--[UI_ANIM_RAIL_QTE_5]-------SHOOT_ENEMY ");
                                setAnimationFrame(252, -1);
                                engine.player.target2 = HeroPlayer.nearestEnemy;
                                // The target's health is forced to 1 before firing. Any exception
                                // in this block is caught, and the case then ends normally.
                                target2.health = 1;
                                if (engine.player.partner != null) {
                                    engine.player.partner.setAction(-2);
                                    engine.player.partner = null;
                                }
                                engine.player.partner = Actor.createFor(target2, engine.player.getAttackKind());
                                if (partner != null) {
                                    fireWeapon();
                                }
                            } catch (Exception e) {
                                new StringBuffer("#--------Exception ").append(e);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            lineWidths = engine.wrapText(engine.frames[0], label, LayoutConstants.POPUP_Y);
            engine.frames[0].setLabel(label);
            int holdDuration = Animation.getLabelPad() + 6;
            int panelH = engine.frames[0].getWidth() + engine.frames[0].getHeight();
            int ROWS;
            int COLS;
            // ROWS counts 7-unit tiles along x and COLS counts 6-unit tiles along y. The +2 adds
            // the two border tiles. For example, lineWidths[0]=2 and panelH=20 give ceil(40/6)+2 =
            // 9 columns.
            if (lineWidths[0] > 1) {
                ROWS = (LayoutConstants.POPUP_Y + 7 - 1) / 7;
                COLS = (lineWidths[0] * panelH + 6 - 1) / 6 + 2;
            } else {
                int baseRows = (holdDuration + 7 - 1) / 7;
                // Any width under 8 tiles is raised to 8. For example, holdDuration 20 gives
                // ceil(20/7)=3, and 3*7=21 < 54, so 8 is used. Since 7*7=49 < 54, 8 is always the
                // minimum here.
                if (baseRows * 7 < 54)
                    baseRows = 8;
                ROWS = baseRows;
                COLS = (lineWidths[0] * panelH + 6 - 1) / 6 + 2;
            }
            // The panel is centred horizontally on the origin and sits its full height plus 57
            // above originY.
            int panelX = animState.originX - ((ROWS * 7) / 2);
            int panelY = (animState.originY - (COLS * 6)) - 57;
            // popup frame is built from border, corner and fill tiles
            int i = 0;
            while (i < ROWS) {
                int j = 0;
                while (j < COLS) {
                    int tileIndex = 142;
                    if (i == 0 && j == 0)
                        tileIndex = 134;
                    else if (i == ROWS - 1 && j == 0)
                        tileIndex = 135;
                    else if (i == 0 && j == COLS - 1)
                        tileIndex = 137;
                    else if (i == ROWS - 1 && j == COLS - 1)
                        tileIndex = 136;
                    else if (i == 0 && j > 0 && j < COLS - 1)
                        tileIndex = 138;
                    else if (i == ROWS - 1 && j > 0 && j < COLS - 1)
                        tileIndex = 140;
                    else if (j == 0 && i > 0 && i < ROWS - 1)
                        tileIndex = 139;
                    else if (j == COLS - 1 && i > 0 && i < ROWS - 1)
                        tileIndex = 141;
                    // The loop always runs, but the frame tiles are drawn only when no prompt is
                    // active.
                    if (battleParamA <= 0)
                        engine.tileSet[1][1].drawTile(g, tileIndex, panelX + i * 7, panelY + j * 6, 0);
                    j++;
                }
                i++;
            }

            if (battleParamA <= 0)
                engine.tileSet[1][1].drawTile(g, 143, panelX + (ROWS * 7) / 2, panelY + (COLS - 1) * 6, 0);

            // activeBattle is static and created lazily. On the frame it is created it is not
            // positioned, so placement starts on the next frame.
            if (engine.phase == 10) {
                if (activeBattle == null) {
                    activeBattle = new BattleData(engine.tileSet[1][1], 0, 0);
                    activeBattle.setAnimationFrame(36, -1);
                } else {
                    activeBattle.setPosition(panelX + (ROWS - 3) * 7, panelY + (COLS - 1) * 6);
                    activeBattle.refresh();
                    activeBattle.setItemHeight(LayoutConstants.ITEM_HEIGHT);
                }
            }
            if (battleParamA > 0) {
                // These prompt IDs return before the label text is drawn.
                if (battleParamA == 173 || battleParamA == 162 || battleParamA == 171 || battleParamA == 172 || battleParamA == 179 || battleParamA == 178)
                    return;
                // The animation frame is chosen only when the object is created. An activeBattle
                // already made in phase 10 keeps frame 36.
                if (activeBattle == null) {
                    activeBattle = new BattleData(engine.tileSet[1][1], 0, 0);
                    activeBattle.setAnimationFrame(battleParamA, -1);
                } else {
                    int particleX = panelX + (ROWS - 3) * 7;
                    int particleY = panelY + (COLS - 1) * 6;
                    if (HeroPlayer.nearestAlly == null) {
                        activeBattle.setPosition(particleX, particleY);
                        activeBattle.refresh();
                        activeBattle.setItemHeight(LayoutConstants.ITEM_HEIGHT);
                    }
                    if (battleFlag && engine.player.state_doing == 1045) {
                        // A negative gauge closes the prompt. A gauge of exactly 0 neither closes
                        // it nor allows any rail action.
                        if (HeroPlayer.qteGauge < 0) {
                            registerGroup(-1, 10);
                            engine.phase = 0;
                            return;
                        }
                        if (HeroPlayer.nearestAlly == null) {
                            int hpBarPad = 6;
                            int hpBarWidth = 30;
                            // The filled width scales the gauge onto 30 units, assuming a 0 to 100
                            // range. For example, gauge 50 gives 15. The bar is centred on
                            // particleX because 15 is half of 30, and it sits 18 above particleY.
                            int hpBarFilled = (HeroPlayer.qteGauge * hpBarWidth) / 100;
                            engine.fillRect(g, 0xffdbdb, (particleX - 15), (particleY - 18), hpBarWidth, hpBarPad);
                            engine.fillRect(g, 0xbbf4, (particleX - 15), (particleY - 18), hpBarFilled, hpBarPad);
                        }
                    }
                }
            }
            engine.frames[0].setFrameIndex(0);
            // The text is centred in the panel, at half its width and half its height.
            engine.frames[0].drawText(g, label, lineWidths, panelX + (ROWS * 7) / 2, panelY + (COLS * 6) / 2, 0, lineWidths[0], 3, -1);
        }
    }
}
