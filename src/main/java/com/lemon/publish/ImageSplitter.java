/*
 * Cuts a bitmap into a grid of equal tiles and then reorders those tiles. splitBitmap returns the
 * tiles in row-major order, left to right and then top to bottom. arrangePieces reads its list by
 * position, so the digits in its order string refer to that row-major numbering, and it returns
 * the chosen tile bitmaps in digit order.
 */
package com.lemon.publish;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageSplitter
{

    /**
     * index holds the tile's row-major position, the same as its position in the list splitBitmap
     * returns.
     */
    public static class Piece
    {
        //picture index and picture
        public int index = 0;
        public Bitmap bitmap = null;
    }

    public static List<Piece> splitBitmap(Bitmap bitmap, int xPiece, int yPiece)
    {
        List<Piece> pieces = new ArrayList<Piece>
                (xPiece * yPiece);
        int  width = bitmap.getWidth();
        int  height = bitmap.getHeight();
        // Integer division drops any remainder: a 100-pixel-wide bitmap split 3 ways gives tiles
        // 33 wide, so the rightmost pixel column is left out. A count of zero throws
        // ArithmeticException.
        int pieceWidth  = width/xPiece;
        int pieceHeight = height/yPiece;
        for (int i=0; i<yPiece; i++)
        {
            for (int j=0; j<xPiece; j++)
            {
                Piece piece = new Piece();
                // With xPiece 3, the tile at row 1, column 2 gets 2 + 1*3 = 5.
                piece.index = j + i*xPiece;
                int xValue = j * pieceWidth;
                int yValue = i * pieceHeight;
                piece.bitmap = Bitmap.createBitmap
                        (bitmap, xValue, yValue, pieceWidth, pieceHeight);                        

                pieces.add(piece);
            }
        }
        return pieces;
    }
    
    public static List<Bitmap> arrangePieces(String order, List<Piece> pieces)
    {
    	// Each character '0' to '9' picks the tile at that list position. Any other character is
    	// skipped, a repeated digit adds the same bitmap again, and a digit at or beyond
    	// pieces.size() throws IndexOutOfBoundsException. For example, "210" returns tiles 2, 1,
    	// 0.
    	char[] chars  = order.toCharArray();
    	List<Bitmap> r = new ArrayList<Bitmap>(chars.length);
    	for(int i=0; i<chars.length; i++)
    	{
    		if( chars[i] == '0' )
    		{
    			r.add(pieces.get(0).bitmap);
    		}   
    		else if( chars[i] == '1' )
    		{
    			r.add(pieces.get(1).bitmap);
    		} 
    		else if( chars[i] == '2' )
    		{
    			r.add(pieces.get(2).bitmap);
    		} 
    		else if( chars[i] == '3' )
    		{
    			r.add(pieces.get(3).bitmap);
    		}
    		else if( chars[i] == '4' )
    		{
    			r.add(pieces.get(4).bitmap);
    		}
    		else if( chars[i] == '5' )
    		{
    			r.add(pieces.get(5).bitmap);
    		}
    		else if( chars[i] == '6' )
    		{
    			r.add(pieces.get(6).bitmap);
    		}
    		else if( chars[i] == '7' )
    		{
    			r.add(pieces.get(7).bitmap);
    		}
    		else if( chars[i] == '8' )
    		{
    			r.add(pieces.get(8).bitmap);
    		}
    		else if( chars[i] == '9' )
    		{
    			r.add(pieces.get(9).bitmap);
    		}
    	}
    	
    	return r;
    }
}
