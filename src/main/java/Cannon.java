/*
 * Models a movable unit with a rotating turret that has eight headings, stored as `step` 1..8 with
 * `lane` kept equal to step-1. `handleKey` turns or sets the heading and forwards each turn to the
 * turret. `update` moves the body and turret together by 2 px per call in that heading, records
 * where trail dots go, and for the cannon equal to `game.cannon` scrolls the shared map origin and
 * appends dots. `fire` appends rate-limited shots to `game.state.shots`, and `paint` draws a body
 * frame, a brief muzzle flash and a health bar.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Cannon
          extends Sprite {
    /**
     * Heading 1..8, where 1 is up and the values go clockwise to 8, up-left; `lane` must stay
     * equal to step-1 because `paint` uses it to pick the body frame.
     */
    public byte step=-1;
    public static Image baseImage;
    /**
     * Starts at 0, so the first `fire` call always passes the 1000 ms check.
     */
    public long lastShotTime;
    /**
     * Two trail-dot positions relative to x,y: columns 0,1 for the first dot and 2,3 for the
     * second; they stay zero until a moving `update` case sets them.
     */
    public int[] bulletOffsets=new int[4];
    /**
     * Per turret frame (index frame-1): muzzle-flash origin in columns 0,1 and shot spawn point
     * in columns 2,3, relative to the turret.
     */
    public int[][] pointOffsets=new int[8][];
    public Tie turret;

    public Cannon(GameEngine par) {
        game=par;

        pointOffsets[0]=new int[] {
                12,-12,17,-4};
        pointOffsets[1]=new int[] {
                31,-6,34,1};
        pointOffsets[2]=new int[] {
                34,12,38,17};
        pointOffsets[3]=new int[] {
                30,29,30,29};
        pointOffsets[4]=new int[] {
                12,34,16,34};
        pointOffsets[5]=new int[] {
                -5,30,3,32};
        pointOffsets[6]=new int[] {
                -11,12,-3,18};
        pointOffsets[7]=new int[] {
                -2,-4,-2,0};

        // 56,56 is the constructor's 60,60 minus 4, the same offset `setPosition` keeps.
        turret=new Tie(game,56,56,(byte)1,1);

        x=60;
        y=60;
        step=1;
        // Gives lane 0, so `paint` shows the first 30 px frame of `baseImage`.
        lane=step-1;

        height=30;
        width=30;
        // Health 30 matches the 30 px health bar, so a full bar is green across its whole width.
        health=30;
    }

    /**
     * Moves the cannon and keeps the turret 4 px up and left of it, so both stay aligned.
     */
    public void setPosition(int newX,int newY) {
        x=newX;
        y=newY;
        turret.x=x-4;
        turret.y=y-4;
    }

    /**
     * At most one shot per 1000 ms; turret.frame must be 1..8 to index pointOffsets.
     */
    public void fire() {
        if(System.currentTimeMillis()-lastShotTime>1000) {
            int offsetX=pointOffsets[turret.frame-1][2];
            int offsetY=pointOffsets[turret.frame-1][3];
            // Spawn point adds columns 2,3 for the turret frame; for frame 3 that is turret.x+38,
            // turret.y+17. The kind passed is turret.frame+10, giving 11..18.
            game.state.shots.addElement(new Shot(game,turret.x+offsetX,turret.y+offsetY,turret.frame+10,0));
            // Setting this timestamp also makes `paint` show the muzzle flash for the next 200 ms.
            lastShotTime=System.currentTimeMillis();
        }
    }

    /**
     * Key 10 turns back, 20 turns forward and 40 checks for defeat; any other value becomes the
     * heading directly, and it must be 1..8 for `update` and `paint` to work.
     */
    public void handleKey(byte key) {
        switch(key) {
        // turn one of the eight directions back
        case 10:
            if(step>1) {
                step--;
            }else {
                step=8;
            }
            // Wraps in step with `step`: turning back from step 1 / lane 0 gives step 8 / lane 7.
            lane=lane>0?lane-1:7;
            // The turret receives the same key so its own frame turns with the body.
            turret.handleInput(key);
            break;
        // turn one of the eight directions forward
        case 20:
            if(step<8) {
                step++;
            }else {
                step=1;
            }
            lane=lane<7?lane+1:0;
            turret.handleInput(key);
            break;

        case 40:
            if(health<=0) {
                // The game ends with code 1 only when key 40 arrives and health is zero or less.
                game.gameOver(1);
            }
            break;

        default:
            // No range check here; keys 10, 20 and 40 never reach this branch.
            step=key;
            lane=step-1;
            break;
        }
    }

    public void update() {
        int delta=2;
        int TILE=20;
        // Nonzero only for the cannon that equals game.cannon; only that one scrolls the map, ends
        // the game or leaves dots.
        int flag=equals(game.cannon)?1:0;

        // the controlled cannon scrolls the map when it nears the edge of the view
        if(active||flag==0) {
            // Each case first scrolls the map if needed, then moves only if the cannon stays
            // inside the screen, then sets the dot offsets for that heading.
            switch(step) {

            case 1:
                // The top margin is TILE*4+delta = 82 px: with originY 100 and y 170, 170 < 182,
                // so originY becomes 98.
                if(flag!=0&&game.state.map.originY>0&&y<game.state.map.originY+TILE*4+delta) {
                    game.state.map.originY-=delta;
                }
                // Moves only if at least delta px remain above it in the view; at the top edge on
                // level 3 the controlled cannon ends the game with code 2.
                if(y-game.state.map.originY>=delta) {
                    y-=delta;
                    turret.y-=delta;
                }else if(flag!=0&&y<=0&&game.level==3) {
                    game.gameOver(2);
                }

                bulletOffsets[0]=8;
                bulletOffsets[1]=26;
                bulletOffsets[2]=21;
                bulletOffsets[3]=26;
                break;

            case 2:
                // Diagonal scrolling moves both axes together, so it needs room to scroll both up
                // and right, even if only one edge margin is reached.
                if(flag!=0&&game.state.map.originY>0&&game.state.map.originX<game.state.map.mapWidth-game.state.map.viewWidth&&(y<game.state.map.originY+TILE*4+delta||x>game.state.map.originX+game.state.map.viewWidth-TILE-delta-this.width)) {
                    game.state.map.originX+=delta;
                    game.state.map.originY-=delta;
                }

                // The right limit uses `game.screenWidth`: with a screen width of 240, x-originX
                // may be at most 240-2-30 = 208.
                if(y-game.state.map.originY>=delta&&x-game.state.map.originX<=game.screenWidth-delta-this.width) {
                    turret.y-=delta;
                    turret.x+=delta;
                    y-=delta;
                    x+=delta;
                }else if(flag!=0&&y<=0&&game.level==3) {
                    game.gameOver(2);
                }

                bulletOffsets[0]=2;
                bulletOffsets[1]=18;
                bulletOffsets[2]=12;
                bulletOffsets[3]=27;
                break;

            case 3:
                // The right margin is one tile plus delta plus the cannon width inside the view's
                // right edge.
                if(flag!=0&&game.state.map.originX<game.state.map.mapWidth-game.state.map.viewWidth&&x>game.state.map.originX+game.state.map.viewWidth-TILE-delta-this.width) {
                    game.state.map.originX+=delta;
                }
                if(x-game.state.map.originX<=game.screenWidth-delta-this.width) {
                    x+=delta;
                    turret.x+=delta;
                }

                bulletOffsets[0]=4;
                bulletOffsets[1]=8;
                bulletOffsets[2]=4;
                bulletOffsets[3]=21;
                break;

            case 4:
                // When level is 4 the bottom scroll margin is two tiles instead of one.
                if(flag!=0&&game.state.map.originY<game.state.map.mapHeight-game.state.map.viewHeight&&game.state.map.originX<game.state.map.mapWidth-game.state.map.viewWidth&&(y>game.state.map.originY+game.state.map.viewHeight-TILE-delta-this.height&&game.level!=4||y>game.state.map.originY+game.state.map.viewHeight-TILE*2-delta-this.height&&game.level==4||x>game.state.map.originX+game.state.map.viewWidth-TILE-delta-this.width)) {
                    game.state.map.originX+=delta;
                    game.state.map.originY+=delta;
                }

                // When level is 4 downward movement also stops at a fixed limit below the map's
                // scroll range.
                if((y<=game.screenHeight-delta-30+game.state.map.mapHeight-game.state.map.viewHeight-40&&game.level==4||game.level!=4)&&y-game.state.map.originY<=game.screenHeight-delta-this.height&&x-game.state.map.originX<=game.screenWidth-delta-this.width) {
                    // With level 4 the extra bound works out to y ≤
                    // screenHeight-72+mapHeight-viewHeight, since delta, 30 and 40 together
                    // subtract 72.
                    y+=delta;
                    x+=delta;
                    turret.y+=delta;
                    turret.x+=delta;
                }

                bulletOffsets[0]=12;
                bulletOffsets[1]=2;
                bulletOffsets[2]=3;
                bulletOffsets[3]=11;
                break;

            case 5:
                // Scrolls down only while the map origin is not yet at its lowest scroll position.
                if(flag!=0&&game.state.map.originY<game.state.map.mapHeight-game.state.map.viewHeight) {
                    if(y>game.state.map.originY+game.state.map.viewHeight-TILE-delta-this.height&&game.level!=4) {
                        game.state.map.originY+=delta;
                    }else if(y>game.state.map.originY+game.state.map.viewHeight-TILE*2-delta-this.height&&game.level==4) {
                        game.state.map.originY+=delta;
                    }
                }

                if((y<=game.screenHeight-delta-30+game.state.map.mapHeight-game.state.map.viewHeight-40&&game.level==4||game.level!=4)&&y-game.state.map.originY<=game.screenHeight-delta-this.height) {
                    y+=delta;
                    turret.y+=delta;
                }

                bulletOffsets[0]=8;
                bulletOffsets[1]=4;
                bulletOffsets[2]=21;
                bulletOffsets[3]=4;
                break;

            case 6:
                // Mirrors case 4, with the right-edge test replaced by a left margin of
                // TILE+delta.
                if(flag!=0&&game.state.map.originY<game.state.map.mapHeight-game.state.map.viewHeight&&game.state.map.originX>0&&(y>game.state.map.originY+game.state.map.viewHeight-TILE-delta-this.height&&game.level!=4||y>game.state.map.originY+game.state.map.viewHeight-TILE*2-delta-this.height&&game.level==4||x<game.state.map.originX+TILE+delta)) {
                    game.state.map.originX-=delta;
                    game.state.map.originY+=delta;
                }

                if((y<=game.screenHeight-delta-30+game.state.map.mapHeight-game.state.map.viewHeight-40&&game.level==4||game.level!=4)&&y-game.state.map.originY<=game.screenHeight-delta-this.height&&x-game.state.map.originX>=delta) {
                    y+=delta;
                    x-=delta;
                    turret.y+=delta;
                    turret.x-=delta;
                }

                bulletOffsets[0]=19;
                bulletOffsets[1]=2;
                bulletOffsets[2]=28;
                bulletOffsets[3]=12;
                break;

            case 7:
                // Scrolls left once x comes within TILE+delta = 22 px of the view's left edge.
                if(flag!=0&&game.state.map.originX>0&&x<game.state.map.originX+TILE+delta) {
                    game.state.map.originX-=delta;
                }
                if(x-game.state.map.originX>=delta) {
                    x-=delta;
                    turret.x-=delta;
                }

                bulletOffsets[0]=26;
                bulletOffsets[1]=8;
                bulletOffsets[2]=26;
                bulletOffsets[3]=21;
                break;

            case 8:
                if(flag!=0&&game.state.map.originY>0&&game.state.map.originX>0&&(y<game.state.map.originY+TILE*4+delta||x<game.state.map.originX+TILE+delta)) {
                    game.state.map.originX-=delta;
                    game.state.map.originY-=delta;
                }

                // Both axes must have delta px of room, so at a corner the diagonal move stops
                // entirely rather than sliding along one axis.
                if(y-game.state.map.originY>=delta&&x-game.state.map.originX>=delta) {
                    turret.y-=delta;
                    turret.x-=delta;
                    y-=delta;
                    x-=delta;
                }else if(flag!=0&&y<=0&&game.level==3) {
                    game.gameOver(2);
                }

                bulletOffsets[0]=18;
                bulletOffsets[1]=28;
                bulletOffsets[2]=28;
                bulletOffsets[3]=19;
                break;
            }
        }

        // Dots are dropped only by the active player cannon, two per tick at the offsets for the
        // current heading.
        if(flag!=0&&active) {
            // Each call adds two dots, so a moving controlled cannon leaves a pair of dots every
            // update.
            game.state.dots.addElement(new Dot(game,x+bulletOffsets[0],y+bulletOffsets[1]));
            game.state.dots.addElement(new Dot(game,x+bulletOffsets[2],y+bulletOffsets[3]));
        }
    }

    public void paint(Graphics g) {
        // The clip limits drawing to one 30 px cell, and the translate shifts the strip left by
        // lane*width; lane 2 shifts it 60 px so the third frame lands at x. The following
        // translate undoes the shift before the turret is drawn.
        g.setClip(x,y,width,height);
        g.translate(-lane*width,0);
        g.drawImage(baseImage,x,y,Graphics.TOP|Graphics.LEFT);
        g.translate(lane*width,0);
        turret.draw(g);
        // The flash lasts 200 ms after the last shot, drawn as a 12x12 cell at the origin from
        // columns 0,1.
        if(System.currentTimeMillis()-lastShotTime<200) {
            g.setClip(turret.x+pointOffsets[turret.frame-1][0],turret.y+pointOffsets[turret.frame-1][1],12,12);
            // Shot.shotImage is a strip of 12 px frames, one per turret.frame.
            g.translate(-12*(turret.frame-1),0);
            g.drawImage(Shot.shotImage,turret.x+pointOffsets[turret.frame-1][0],turret.y+pointOffsets[turret.frame-1][1],Graphics.TOP|Graphics.LEFT);
            g.translate(12*(turret.frame-1),0);
        }
        if(healthVisible) {
            // The clip covers the two bottom pixel rows; red is drawn over the full 30 px and
            // green over `health` px, so lost health shows as red.
            g.setClip(x,y+height-1,30,2);
            g.setColor(255,0,0);
            g.drawLine(x,y+height,x+30,y+height);
            g.drawLine(x,y+height-1,x+30,y+height-1);
            g.setColor(0,255,0);
            g.drawLine(x,y+height,x+health,y+height);
            g.drawLine(x,y+height-1,x+health,y+height-1);
        }
    }

    static {
        try {
            // Runs once when the class loads; any exception is ignored and leaves `baseImage`
            // null.
            baseImage=Image.createImage("/img/baza.png");
        }catch(Exception e) {
        }
    }
}
