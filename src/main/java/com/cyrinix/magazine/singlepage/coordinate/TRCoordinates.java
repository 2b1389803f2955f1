/*
 * Builds the geometry of a page curl dragged from the top-right corner and writes every
 * intermediate point into the shared DrawPoints. getDrawFinger first constrains the touch point.
 * getCoordinates then takes the perpendicular bisector of the corner-to-finger segment as the
 * fold, stores its crossings crossH and crossV, and calls getQuadPoints for the midpoints, border
 * points and centers. getAreas and the shadow getters only read those fields, so they must run
 * after getCoordinates for the same finger; when isHorizontal holds, most methods hand the work to
 * a fresh CRCoordinates. isFlipOrNot and isNearFlipBorder set dp.doFlip, which getFlipEndPoint
 * reads.
 */
package com.cyrinix.magazine.singlepage.coordinate;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import com.cyrinix.magazine.util.DrawPoints;
import com.cyrinix.magazine.util.LineEquation;
import com.cyrinix.magazine.util.PageAreas;
import com.cyrinix.magazine.util.Point;
import com.cyrinix.magazine.util.ShadowObject;

/**
 * Контроллер для верхнего правого угла страницы. Помощь в просчете координат,
 * сторон сегментов и истинности полета.
 */
public class TRCoordinates extends Coordinates {

	/**
	 * Функция получения верхней и нижней точки четырехугольника, который
	 * образуется заворотом листа и его ответной стороной
	 * 
	 * @param dp
	 *            - ссылка на {@link DrawPoints}
	 */
	private void getQuadPoints(DrawPoints dp) {
		// Reads finger, crossH and crossV, so getCoordinates must have set the last two first;
		// writes downLine, upLine, downBorder, upBorder, downCenter and upCenter. The right page
		// edge is taken as x = rightBottom.x.
		float sWidth = dp.rightBottom.getX();
		// Середины отрезков от пальца до точек пересечения со сторонами листа
		dp.downLine = new Point((dp.finger.getX() + dp.crossH.getX()) / (float) 2,
				(dp.finger.getY() + dp.crossH.getY()) / (float) 2);
		dp.upLine = new Point((dp.finger.getX() + dp.crossV.getX()) / (float) 2,
				(dp.finger.getY() + dp.crossV.getY()) / (float) 2);
		// Соединение точек из-под листа
		LineEquation lineQuad = new LineEquation(dp.upLine, dp.downLine);
		// The line through both midpoints is cut at y = 0; e.g. midpoints (3,2) and (5,4) give y =
		// x - 1 and so x = 1.
		float x = lineQuad.getXbyY(0);
		// Точка пересечения с нижней линией, x не может быть отрицательным,
		// тогда сдвигаем ее основание
		if (x < 0) {
			x = 0;
			// Смещение линии основания на нашу нижнюю точку
			LineEquation newLine = lineQuad.parallelLine(dp.leftTop);
			// With x clamped to 0, the midpoint line is moved parallel through leftTop, and
			// downLine becomes its crossing with the finger-to-crossH line, so downLine stays on
			// that edge.
			dp.downLine = newLine.getCross(new LineEquation(dp.finger, dp.crossH));
		}
		// Точка нижней границы
		dp.downBorder = new Point(x, 0);
		// Точка верхней границы
		float y = lineQuad.getYbyX(sWidth);
		// upBorder is not clamped; its y is whatever the midpoint line gives at the right edge.
		dp.upBorder = new Point(sWidth, y);

		// Рассчитываем совпадения с пальцем для получения центра
		dp.downCenter = new Point(
				((((dp.downLine.getX() + dp.downBorder.getX()) / (float) 2)) + dp.crossH.getX()) / (float) 2,
				((((dp.downLine.getY() + dp.downBorder.getY()) / (float) 2)) + dp.crossH.getY()) / (float) 2);
		// Each center averages its cross point with the midpoint of its line point and border
		// point; e.g. downLine (3,2), downBorder (1,0) and crossH (2,0) give (2,1), then
		// downCenter (2,0.5).
		dp.upCenter = new Point(
				(((dp.upLine.getX() + dp.upBorder.getX()) / (float) 2) + dp.crossV.getX()) / (float) 2,
				(((dp.upLine.getY() + dp.upBorder.getY()) / (float) 2) + dp.crossV.getY()) / (float) 2);
	}

	/**
	 * Получение угла поворота градиентной картинки
	 * 
	 * @param dp
	 *            - ссылка на {@link DrawPoints}
	 * @return угол поворота
	 */
	private float getShadowRotation(DrawPoints dp) {
		// Расчет угла картинки
		// Если тянем вбок - то совпадает со стороной листа
		if (isHorizontal(dp)) {
			// A sideways pull lays the shadow along the page side, so no rotation is applied.
			return 0;
		}
		// Иначе - по углу наклона
		else {
			LineEquation lineFingCV = new LineEquation(dp.finger, dp.crossV);
			LineEquation lineUpDown = new LineEquation(dp.upCenter, dp.downCenter);
			// Measured between the center line and the finger-to-crossV edge, so getQuadPoints
			// must already have filled both centers.
			return lineUpDown.getAngleBetween(lineFingCV);
		}
	}

	/**
	 * Builds two closed Paths from the stored points: one bounded by the corner, the two border
	 * points and the two centers, the other tracing the curled outline through finger and back to
	 * the corner.
	 */
	@Override
	public PageAreas getAreas(DrawPoints dp) {
		PageAreas areas;
		if (isHorizontal(dp)) {
			areas = (new CRCoordinates()).getAreas(dp);
		} else {
			areas = new PageAreas();

			areas.nextPath = new Path();
			areas.nextPath.moveTo(dp.rightTop.getX(), dp.rightTop.getY());
			areas.nextPath.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
			// Skips a zero-length segment when the center coincides with the border point.
			if (!dp.downBorder.equals(dp.downCenter)) {
				areas.nextPath.lineTo(dp.downCenter.getX(), dp.downCenter.getY());
			}
			areas.nextPath.lineTo(dp.upCenter.getX(), dp.upCenter.getY());
			areas.nextPath.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
			areas.nextPath.close();

			areas.backPath = new Path();
			areas.backPath.moveTo(dp.downBorder.getX(), dp.downBorder.getY());

			// When downBorder and crossH coincide, the curve is dropped and the path runs straight
			// to finger.
			if (!dp.downBorder.equals(dp.crossH)) {
				areas.backPath.quadTo(dp.crossH.getX(), dp.crossH.getY(),
					dp.downLine.getX(), dp.downLine.getY());
			}

			areas.backPath.lineTo(dp.finger.getX(), dp.finger.getY());
			areas.backPath.lineTo(dp.upLine.getX(), dp.upLine.getY());
			// The top edge always gets its curve, bending toward crossV and ending at upBorder
			// before closing back at the corner.
			areas.backPath.quadTo(dp.crossV.getX(), dp.crossV.getY(), dp.upBorder.getX(), dp.upBorder.getY());
			areas.backPath.lineTo(dp.rightTop.getX(), dp.rightTop.getY());

			areas.backPath.close();
		}

		return areas;
	}

	@Override
	public Point getBackPagePoint(DrawPoints dp) {
		if (isHorizontal(dp)) {
			return (new CRCoordinates()).getBackPagePoint(dp);
		} else {
			// Returns a new Point, so a caller that moves the result does not move dp.finger.
			return new Point(dp.finger.getX(), dp.finger.getY());
		}
	}

	@Override
	public float getBackPageRotation(DrawPoints dp) {
		if (isHorizontal(dp)) {
			return (new CRCoordinates()).getBackPageRotation(dp);
		} else {
			LineEquation lineFiCv = new LineEquation(dp.finger, dp.crossH);
			float back = lineFiCv.getAngle();
			// The angle of the finger-to-crossH edge is brought to at most 0: 30 becomes -150,
			// while -20 stays as it is.
			back = (back <= 0) ? back : back - 180;
			return back;
		}
	}

	@Override
	public ShadowObject getBackPageShadowObject(DrawPoints dp) {
		ShadowObject shadow;

		if (isHorizontal(dp)) {
			shadow = (new CRCoordinates()).getBackPageShadowObject(dp);

		} else {
			// создание теней
			shadow = new ShadowObject();
			// A light gradient strip is placed beside the fold; its pivot, bounds and angle all
			// come from the points that getQuadPoints stored.
			shadow.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, lightColors);
			shadow.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			LineEquation upDown = new LineEquation(dp.upCenter, dp.downCenter);

			float fronLength = getLengthBetweenPointAndLine(dp.downLine, upDown);

			// The strip always spans at least shadowWidthPercent. With 20, a distance of 5 from
			// downLine to the center line gives left 15 and right 20, while a distance of 30 gives
			// left 0 and right 30.
			float left = (fronLength >= shadowWidthPercent) ? (0) : (shadowWidthPercent - fronLength);
			float right = Math.max(shadowWidthPercent, fronLength);

			// The pivot sits to the right of finger by the finger-to-downLine distance, at
			// finger's height.
			shadow.rotatePoint = new Point(dp.finger.getX()
					+ getLengthBetweenPoints(dp.downLine, dp.finger), dp.finger.getY());
			// The strip reaches one page diagonal above and below the pivot.
			int sHeight = (int) getLengthBetweenPoints(dp.leftTop, dp.rightBottom);

			// Adding 0.5f before the int cast rounds non-negative coordinates to the nearest
			// pixel; the right side gets 5 more pixels.
			shadow.bounds = new Rect((int) (shadow.rotatePoint.getX() - left + 0.5f), (int) (dp.finger.getY()
					- sHeight + 0.5f), (int) (shadow.rotatePoint.getX() + right + 0.5f) + 5,
					(int) (shadow.rotatePoint.getY() + sHeight + 0.5f));
			shadow.drawable.setBounds(shadow.bounds);

			shadow.angle = getShadowRotation(dp);
		}
		return shadow;
	}

	@Override
	public ShadowObject getBottomBorderShadowObject(DrawPoints dp) {
		// A strip BORDER_SHADOW_LEN wide, clipped by a path along the finger-to-crossH edge. Its
		// rotatePoint is dp.finger itself, not a copy, so any later move of finger also moves the
		// pivot.
		ShadowObject sh = new ShadowObject();
		sh.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, lightColors);
		sh.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// rotatePoint
		sh.rotatePoint = dp.finger;

		sh.angle = getAngleOfPoints(dp.finger, dp.crossV) - 180;
		float maxWidth = getLengthBetweenPoints(dp.finger, dp.crossH);
		int sHeight = BORDER_SHADOW_LEN;
		// The strip starts BORDER_SHADOW_LEN above the pivot and ends the finger-to-crossH length
		// below it; e.g. a length of 10, an edge of 50 and a pivot at y 100 give top 90 and bottom
		// 150.
		maxWidth += sHeight;
		int left = (int) (sh.rotatePoint.getX() + 0.5f);
		int top = (int) (sh.rotatePoint.getY() - BORDER_SHADOW_LEN + 0.5f);
		int right = (int) (sh.rotatePoint.getX() + BORDER_SHADOW_LEN + 0.5f);
		int bottom = (int) (sh.rotatePoint.getY() + maxWidth - BORDER_SHADOW_LEN + 0.5f);

		sh.bounds = new Rect(left, top, right, bottom);
		sh.drawable.setBounds(sh.bounds);

		// angleChB is 45 degrees minus the atan2 direction from finger to crossH, with x measured
		// as finger minus crossH. An offset of length BORDER_SHADOW_FINAL * BORDER_SHADOW_LEN at
		// that angle gives the path's first point.
		double angleChB = Math.PI / 4 - Math.atan2(dp.crossH.getY() - dp.finger.getY(), dp.finger.getX()
				- dp.crossH.getX());
		// 3-ий катет треугольника с углом угла чб-пальца
		double yDiff = BORDER_SHADOW_FINAL * BORDER_SHADOW_LEN * Math.sin(angleChB);
		double xDiff = BORDER_SHADOW_FINAL * BORDER_SHADOW_LEN * Math.cos(angleChB);

		float ptX3 = (float) (dp.finger.getX() + xDiff);
		float ptY3 = (float) (dp.finger.getY() + yDiff);

		// The closed path runs from that offset point through finger and crossH to downBorder.
		sh.path = new Path();
		sh.path.moveTo(ptX3, ptY3);
		sh.path.lineTo(dp.finger.getX(), dp.finger.getY());
		sh.path.lineTo(dp.crossH.getX(), dp.crossH.getY());
		sh.path.lineTo(dp.downBorder.getX(), dp.downBorder.getY());
		sh.path.close();

		return sh;
	}

	@Override
	public void getCoordinates(DrawPoints dp) {
		// Расчитываем точки Ч/Б и начальную точку
		if (isHorizontal(dp)) {
			// For a sideways pull, the finger is pinned to the corner's height before the
			// middle-edge controller computes everything.
			dp.finger.setY(getCorner(dp).getY());
			(new CRCoordinates()).getCoordinates(dp);
		} else {
			float sWidth = dp.rightBottom.getX();
			// The fold is the perpendicular bisector of the corner-to-finger segment; e.g. corner
			// (10,0) and finger (4,2) give midpoint (7,1) and a fold of slope 3.
			LineEquation lineFiCc = new LineEquation(dp.rightTop, dp.finger);
			// Середина линии пальца и нашей точки
			Point mPf = new Point((dp.rightTop.getX() + dp.finger.getX()) / (float) 2,
					(dp.rightTop.getY() + dp.finger.getY()) / (float) 2);
			// Перпендикуляр через середину - линия сгиба
			LineEquation linePb = lineFiCc.getPBLine(mPf);
			// In that example, y = 0 gives crossH x ≈ 6.67, and x = 10 gives crossV (10,10). A
			// negative crossH x is clamped to 0.
			dp.crossH = new Point(Math.max(0, linePb.getXbyY(0)), 0);
			dp.crossV = new Point(sWidth, linePb.getYbyX(sWidth));

			// Must follow the two assignments above, since getQuadPoints reads crossH and crossV.
			getQuadPoints(dp);
		}
	}

	@Override
	public Point getCorner(DrawPoints dp) {
		return dp.rightTop;
	}

	@Override
	public void getDrawFinger(DrawPoints dp) {
		float sWidth = dp.rightBottom.getX();

		// x may not pass the right edge, and y stays at least 1.
		dp.finger.setX(Math.min(sWidth, dp.finger.getX()));
		dp.finger.setY(Math.max(1, dp.finger.getY()));

		// Пересекающая нашу точку и центр линия
		LineEquation lineFiCc = new LineEquation(dp.finger, dp.startPoint);
		// Точка линии на вертикали угла; если начальная точка уже на ней,
		// берем ее высоту
		float tX = dp.rightTop.getX();
		// When startPoint already lies on the corner's vertical, the drag line meets it there, so
		// startPoint's height is used directly.
		float tY = dp.startPoint.getY();

		if (dp.startPoint.getX() != tX) {
			tY = lineFiCc.getYbyX(tX);
		}

		// If the drag line meets the corner's vertical at the corner's own height, only the clamps
		// apply.
		if (tY != dp.rightTop.getY()) {
			// Середина линии курсора и нашей точки
			Point mPf = new Point((tX + dp.finger.getX()) / (float) 2, (tY + dp.finger.getY()) / (float) 2);

			// Получаем перпендикулярную линию с точкой пересечения
			LineEquation lineFiCc2 = lineFiCc.getPBLine(mPf.getX(), mPf.getY());

			// Основание нашего цента
			LineEquation lineCcp = lineFiCc.parallelLine(dp.rightTop);

			// p3 is where the perpendicular through the midpoint of (tX,tY) and finger crosses the
			// parallel through rightTop.
			Point p3 = lineFiCc2.getCross(lineCcp);

			// Сдвигающийся на расстояние центра нашей точки по оси Y
			float rPX = p3.getX() - dp.rightTop.getX();
			float rPY = p3.getY() - dp.rightTop.getY();

			// The corner's offset to p3 is doubled: rightTop (10,0) and p3 (7,1) give the new
			// finger (4,2).
			float rNPX = dp.rightTop.getX() + rPX * 2;
			float rNPY = dp.rightTop.getY() + rPY * 2;
			// A negative x is clamped to 0, and y is read from the same parallel line, so the
			// point stays on it.
			if (rNPX < 0) {
				rNPX = 0;
				rNPY = lineCcp.getYbyX(0);
			}
			// Устанавливаем палец, ограничив его в пределах
			dp.setFinger(rNPX, rNPY);
		}

		limitFingerPoint(dp);
	}

	@Override
	public Point getFlipEndPoint(DrawPoints dp) {
		float sWidth = dp.rightBottom.getX();
		// A flip ends one page width left of x = 0 at the corner's height; otherwise the corner
		// returns to the right edge.
		if (dp.doFlip) {
			return new Point(-dp.rightBottom.getX(), dp.rightTop.getY());
		} else {
			return new Point(dp.rightBottom.getX(), dp.rightTop.getY());
		}
	}

	@Override
	public ShadowObject getNextPageShadowObject(DrawPoints dp) {
		ShadowObject shadow = null;

		if (isHorizontal(dp)) {
			shadow = (new CRCoordinates()).getNextPageShadowObject(dp);

		} else {
			// создание тени
			shadow = new ShadowObject();
			shadow.drawable = new GradientDrawable(Orientation.RIGHT_LEFT, deepColors);
			shadow.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			LineEquation upDown = new LineEquation(dp.upCenter, dp.downCenter);

			// Only the size of the center line's angle is used: 120 and -120 both give a shadow
			// angle of 30.
			float side = Math.abs(upDown.getAngle());

			float width = shadowWidthPercent;

			shadow.angle = side - 90;

			// The shadow is anchored on the line through upBorder parallel to the center line; its
			// pivot is where that line meets y = 0.
			LineEquation myParalLine = upDown.parallelLine(dp.upBorder);

			float lengthLeft = getLengthBetweenPointAndLine(dp.crossH, myParalLine);
			float lengthRight = width + getLengthBetweenPointAndLine(dp.downCenter, myParalLine);

			// With shadowWidthPercent 20, a crossH distance of 15 and a downCenter distance of 10
			// give lengthRight 30, so the strip is 30 wide.
			float left = Math.max(lengthRight, lengthLeft);

			shadow.rotatePoint = new Point(myParalLine.getXbyY(0), 0);
			int sHeight = (int) getLengthBetweenPoints(dp.leftTop, dp.rightBottom);

			// The left edge is truncated rather than rounded.
			shadow.bounds = new Rect((int) shadow.rotatePoint.getX(),
					(int) (shadow.rotatePoint.getY() - sHeight + 0.5f), (int) (shadow.rotatePoint.getX()
							+ left + 0.5f), (int) (shadow.rotatePoint.getY() + sHeight + 0.5f));
			shadow.drawable.setBounds(shadow.bounds);
		}

		return shadow;
	}

	@Override
	public ShadowObject getTopBorderShadowObject(DrawPoints dp) {
		ShadowObject sh = new ShadowObject();
		// Mirrors the bottom border shadow, using crossV and upBorder. The strip ends at the
		// pivot's x instead of starting there, its angle is offset by 90, and angleChB is still
		// taken from crossH.
		sh.drawable = new GradientDrawable(Orientation.LEFT_RIGHT, lightColors);
		sh.drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		// rotatePoint
		sh.rotatePoint = dp.finger;

		sh.angle = getAngleOfPoints(dp.finger, dp.crossV) - 90;
		float maxWidth = getLengthBetweenPoints(dp.finger, dp.crossV);
		int sHeight = BORDER_SHADOW_LEN;
		maxWidth += sHeight;
		int left = (int) (sh.rotatePoint.getX() - BORDER_SHADOW_LEN + 0.5f);
		int top = (int) (sh.rotatePoint.getY() - BORDER_SHADOW_LEN + 0.5f);
		int right = (int) (sh.rotatePoint.getX() + 0.5f);
		int bottom = (int) (sh.rotatePoint.getY() + maxWidth - BORDER_SHADOW_LEN + 0.5f);

		sh.bounds = new Rect(left, top, right, bottom);
		sh.drawable.setBounds(sh.bounds);

		double angleChB = Math.PI / 4 - Math.atan2(dp.crossH.getY() - dp.finger.getY(), dp.finger.getX()
				- dp.crossH.getX());
		// 3-ий катет треугольника с углом угла чб-пальца
		double yDiff = BORDER_SHADOW_FINAL * BORDER_SHADOW_LEN * Math.sin(angleChB);
		double xDiff = BORDER_SHADOW_FINAL * BORDER_SHADOW_LEN * Math.cos(angleChB);

		float ptX3 = (float) (dp.finger.getX() + xDiff);
		float ptY3 = (float) (dp.finger.getY() + yDiff);

		sh.path = new Path();
		sh.path.moveTo(ptX3, ptY3);
		sh.path.lineTo(dp.finger.getX(), dp.finger.getY());
		sh.path.lineTo(dp.crossV.getX(), dp.crossV.getY());
		sh.path.lineTo(dp.upBorder.getX(), dp.upBorder.getY());
		sh.path.close();

		return sh;
	}

	@Override
	public void isFlipOrNot(DrawPoints dp, float fX, float fY) {
		float sWidth = dp.rightBottom.getX();
		float sHeight = dp.rightBottom.getY();
		// Compares distances from the right edge. With width 100 and a last x of 60, a new x of 50
		// sets doFlip and 70 clears it; the first call always sets doFlip.
		float currentDiff = sWidth - fX;
		float lastDiff = (dp.lastPoint == null) ? 0 : sWidth - dp.lastPoint.getX();

		if (dp.lastPoint == null) {
			dp.doFlip = true;
		} else if (currentDiff >= lastDiff) {
			dp.doFlip = true;
		} else {
			dp.doFlip = false;
		}
		// Stored after the comparison, so the next call compares against this point.
		dp.setLastPoint(fX, fY);
	}

	@Override
	public boolean isNearFlipBorder(DrawPoints dp, float fX, float fY) {
		// Only ever sets doFlip; returning false leaves the earlier decision unchanged.
		if (fX < FLIP_BORDER_LEN) {
			dp.doFlip = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void limitFingerPoint(DrawPoints dp) {
		// x is clamped to [-width, width] and y to [0, height].
		float minX = -dp.getWidth();
		float maxX = dp.getWidth();
		dp.finger.setX(Math.max(minX, dp.finger.getX()));
		dp.finger.setX(Math.min(maxX, dp.finger.getX()));

		float minY = 0;
		float maxY = dp.getHeight();
		dp.finger.setY(Math.max(minY, dp.finger.getY()));
		dp.finger.setY(Math.min(maxY, dp.finger.getY()));

		// Если угол BA=A, то максимальная высота палец B=C = корень кв.
		// А*А+C*C=B*B
		float pointY = dp.finger.getY();
		float pointX = Math.abs(dp.finger.getX());

		// y is then capped so finger stays within one width of the origin: with width 100 and x
		// ±60, the cap is 80, and at |x| = width it is 0.
		float maxHeight = (float) (Math.sqrt(Math.max(0, dp.getWidth() * dp.getWidth() - pointX * pointX)));
		dp.finger.setY(Math.min(maxHeight, pointY));
	}

	@Override
	public String toString() {
		return "Top right coordinates";
	}

}
