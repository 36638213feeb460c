/*
 * Renders a matrix-like environment as MathML: toXml wraps an <mtable> in an <mfenced> chosen by
 * the environment name. renderTable, renderRow and renderCell split the child nodes into rows at
 * newline SpaceNodes and into cells at & and && operators. setColumnSpec must run before toXml for
 * column alignment and rules to apply, because it fills the alignment and border state that
 * columnAlign and borderStyle read for every cell and table. With no column spec, cells get no
 * columnalign attribute except in cases, and the table gets no style or columnlines.
 */
package syvobex.conversion.mathml;

import syvobex.common.BorderStyle;
import syvobex.conversion.latex.tree.LatexNode;

import java.util.ArrayList;
import java.util.List;

/**
 * テキストからMathML形式への変換のための内部表現です。
 */
public final class MatrixNode extends BlockNode {

	/**
	 * Column spec with at most one leading and one trailing bar removed; borderStyle checks it for
	 * null before emitting any style and reads its inner bars for columnlines.
	 */
	private String columnSpec;
	private String environment;
	/**
	 * Per-column alignment letters, indexed by column number in columnAlign; built from the spec
	 * as passed in, not from the stripped field.
	 */
	private String alignment;
	/**
	 * Set by setColumnSpec when the spec starts with a bar, and turned into border-left by
	 * borderStyle; rightBorder does the same for a trailing bar.
	 */
	private boolean leftBorder = false;
	private boolean rightBorder = false;

	/**
	 * コンストラクタ
	 * 
	 * @param environment
	 *            環境
	 */
	public MatrixNode(String environment) {
		super("matrix");
		this.environment = environment;
	}

	/**
	 * alignment特性を設定します
	 * 
	 * @param columnSpec
	 *            文字列
	 */
	public final void setColumnSpec(String columnSpec) {
		this.columnSpec = columnSpec;
		if (this.columnSpec != null) {
			// Example: "|cc|" sets leftBorder and leaves "cc|", then the check below sets
			// rightBorder and leaves "cc"; a lone "|" sets only leftBorder, because nothing
			// remains to pass the length guard.
			if (this.columnSpec.indexOf("|") == 0) {
				leftBorder = true;
				this.columnSpec = this.columnSpec.substring(1, this.columnSpec.length());
			}
			if (this.columnSpec.length() > 0 && this.columnSpec.lastIndexOf("|") == this.columnSpec.length() - 1) {
				rightBorder = true;
				this.columnSpec = this.columnSpec.substring(0, this.columnSpec.length() - 1);
			}
		}
		// The parameter shadows the field here, so the replacement works on the unstripped
		// argument rather than on this.columnSpec.
		this.alignment = BorderStyle.replace(columnSpec, "|", "");
	}

	/**
	 * MathML形式のXMLを生成します。
	 * 
	 * @param indent
	 *            インデント
	 */
	@Override
	public final String toXml(int indent) {
		StringBuffer sb = new StringBuffer("");

		// environment must be non-null. These are prefix tests, so names such as matrix* also
		// match; matrix and pmatrix both get mfenced's default parentheses, while smallmatrix is
		// matched exactly and halves the math size.
		if ((environment.indexOf("matrix") == 0) ||
				(environment.indexOf("pmatrix") == 0)) {

			sb.append(indent(indent) + "<mfenced>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if ("smallmatrix".equals(environment) == true) {

			sb.append(indent(indent) + "<mfenced mathsize='50%'>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if (environment.indexOf("bmatrix") == 0) {

			sb.append(indent(indent) + "<mfenced open='[' close=']'>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if (environment.indexOf("Bmatrix") == 0) {

			sb.append(indent(indent) + "<mfenced open='{' close='}'>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if (environment.indexOf("vmatrix") == 0) {

			sb.append(indent(indent) + "<mfenced open='|' close='|'>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if (environment.indexOf("Vmatrix") == 0) {

			sb.append(indent(indent) + "<mfenced open='&Verbar;' close='&Verbar;'>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else if (environment.indexOf("cases") == 0) {

			// The empty close attribute leaves only an opening brace, as for a piecewise
			// definition.
			sb.append(indent(indent) + "<mfenced open='{' close=''>" + "\n");

			renderTable(sb, getChildren(), indent + 1);

			sb.append(indent(indent) + "</mfenced>" + "\n");

		} else {

			// Any other environment gets a bare table at the caller's indent, since no fence adds
			// a nesting level.
			renderTable(sb, getChildren(), indent);
		}

		return sb.toString();
	}

	/**
	 * <mtable>を生成します
	 * 
	 * @param sb
	 *            出力先
	 * @param children
	 *            要素
	 * @param indent
	 *            インデント
	 */
	private void renderTable(StringBuffer sb, List children, int indent) {

		// 行データ
		List row = new ArrayList();
		// 要素
		LatexNode child;

		// 出力開始
		sb.append(indent(indent) + "<mtable" + borderStyle() + ">" + "\n");

		// Each newline SpaceNode ends the current row; the break node itself is not emitted.
		// A space node stays in the cell.
		for (int i = 0; i < children.size(); i++) {
			// 要素取り出し
			child = (LatexNode) children.get(i);

			// 改行要素の場合
			if (child instanceof SpaceNode && ((SpaceNode) child).isNewline()) {

				// <mtr>～</mtr> ⇒ 1行単位
				renderRow(sb, row, indent + 1);

				// 次行へ
				row.clear();

				// A break as the last child leaves row empty, and the final renderRow call then
				// emits nothing, so no trailing empty <mtr> appears.
				continue;
			}
			// 要素を行に追加
			row.add(child);
		}
		// 最終行
		renderRow(sb, row, indent + 1);

		// 出力終了
		sb.append(indent(indent) + "</mtable>" + "\n");
	}

	/**
	 * 1行を生成します
	 * 
	 * @param sb
	 *            出力先
	 * @param children
	 *            要素
	 * @param indent
	 *            インデント
	 */
	private void renderRow(StringBuffer sb, List children, int indent) {

		// A row with no nodes, such as one between two consecutive breaks, produces no <mtr> at
		// all.
		if (children.size() == 0) {
			return;
		}
		// &変換用
		List cell = new ArrayList();
		// 要素
		LatexNode child;
		// テキスト
		String text;
		// 列番号
		int col = 0;

		// 出力開始
		sb.append(indent(indent) + "<mtr>" + "\n");

		// The last cell is rendered after the loop even when it is empty, so a row ending in &
		// gets a trailing empty <mtd>.
		for (int i = 0; i < children.size(); i++) {
			// 要素取り出し
			child = (LatexNode) children.get(i);
			// テキスト取り出し
			text = child.getText();

			// && counts as two columns: the pending cell takes col and an empty cell takes col+1.
			// Example: a && b puts a in column 0, an empty cell in column 1 and b in column 2,
			// each aligned by its own index.
			if ((child instanceof OperatorNode) && "&&".equals(text)) {

				// &&: 直前までのセルの後に空セルを出力

				// &からこれまでの要素を生成
				renderCell(sb, cell, indent + 1, col++);
				// 次セルへ
				cell.clear();
				// <mtd>
				sb.append(indent(indent + 1) + "<mtd" + columnAlign(col++) + ">" + "\n");
				sb.append(indent(indent + 1) + "</mtd>" + "\n");

			} else if ((child instanceof OperatorNode) && "&".equals(text)) {

				// &から直前の要素をセル化する &(区切り文字)
				renderCell(sb, cell, indent + 1, col++);
				// 次セルへ
				cell.clear();

			} else {
				// 行データに追加
				cell.add(child);
			}
		}

		// 最終列
		renderCell(sb, cell, indent + 1, col);

		// 行終了
		sb.append(indent(indent) + "</mtr>" + "\n");
	}

	/**
	 * 1セルを生成します
	 * 
	 * @param sb
	 *            出力先
	 * @param children
	 *            要素
	 * @param indent
	 *            インデント
	 */
	private void renderCell(StringBuffer sb, List children, int indent, int col) {

		// <mtd columnalign="right">

		sb.append(indent(indent) + "<mtd" + columnAlign(col) + ">" + "\n");

		// Each node renders itself one level deeper; an empty list gives an empty <mtd>.
		for (int i = 0; i < children.size(); i++) {
			sb.append(((LatexNode) children.get(i)).toXml(indent + 1));
		}

		sb.append(indent(indent) + "</mtd>" + "\n");
	}

	/**
	 * 整列指定
	 * 
	 * @param col
	 *            列番号
	 */
	private String columnAlign(int col) {

		String align = "";

		// The exact match on cases, unlike the prefix test in toXml, forces left alignment in
		// every column regardless of the column spec.
		if ("cases".equals(environment)) {

			align = "l";

		} else if ((alignment != null) && (alignment.length() != 0)) {

			// Example: alignment "lcr" gives left, none and right for columns 0 to 2, and column 4
			// reuses the final r.
			if (col < alignment.length()) {

				align = new StringBuilder(String.valueOf(alignment.charAt(col))).toString();

			} else {
				// 指定より列が多い場合は最後の指定を使う
				align = new StringBuilder(String.valueOf(alignment.charAt(alignment.length() - 1))).toString();
			}
		}

		// Only l and r, in either letter case, map to an attribute; c or any other letter means no
		// columnalign.
		align = align.toLowerCase();

		if (align.length() == 0) {
			return "";
		}
		if ("l".equals(align)) {
			return " columnalign='left'";
		}
		if ("r".equals(align)) {
			return " columnalign='right'";
		}
		return "";
	}

	/**
	 * 罫線指定
	 */
	private String borderStyle() {

		String style = "";

		// Outer bars become a CSS style attribute and inner bars become columnlines; a non-empty
		// result always starts with a space so it can follow the tag name directly.
		if (columnSpec != null) {

			// {pmatrix|cc|}
			if (leftBorder) {
				style = "border-left:0.08em";
			}
			if (rightBorder) {
				style = (style.length() > 0) ? (style + ";border-right:0.08em") : ("border-right:0.08em");
			}
			// 外枠
			if (style.length() > 0) {
				style = " style='" + style + "'";
			}
			if (columnSpec.indexOf("|") >= 0) {
				String colLines = "";
				boolean found = false;
				// found marks that a column letter has been seen since the last bar, so a second
				// letter before any bar emits none for that gap. Example: "c|cc" yields solid then
				// none, one entry for each of the two gaps between three columns.
				for (int i = 0; i < columnSpec.length(); i++) {
					char ch = columnSpec.charAt(i);
					if (ch == '|') {
						colLines = colLines + "solid ";
						found = false;
					} else if (found) {
						colLines = colLines + "none ";
					} else {
						found = true;
					}
				}
				colLines = BorderStyle.trim(colLines);
				if (colLines.length() > 0) {
					style = style + " columnlines='" + colLines + "'";
				}
			}
		}

		return style;
	}

}
