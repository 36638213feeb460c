package syvobex.conversion.mathml;

import syvobex.common.BorderStyle;
import syvobex.conversion.latex.tree.LatexNode;
import syvobex.common.MathMLParser;
import syvobex.common.mathml2.OperatorSpec;
import syvobex.common.entity.OperatorTable;

import java.util.ArrayList;
import java.util.List;

public final class ScriptNode extends BlockNode {

	/**
	 * コンストラクタ
	 * 
	 * @param operand オペランド
	 */
	public ScriptNode(LatexNode operand) {
		//MultiScript
		super("multi");

		//演算対象
		getChildren().add(operand);
	}

	/**
	 * Child indices as decimal strings into getChildren(); "-1" marks an empty slot. Example:
	 * a_x^y stores "1" in postSubs and "2" in postSups.
	 */
	private List preSups = new ArrayList();
	private List preSubs = new ArrayList();
	private List postSups = new ArrayList();
	private List postSubs = new ArrayList();

	/**
	 * Kind of the last post script added; pre-scripts leave it unchanged and get no padding.
	 */
	private String lastScript = "";
	/**
	 * Null until set; chooseTag and toXml compare it only with "limits" and "nolimits".
	 */
	private String limitsMode;

	/**
	 * 右上添字を追加
	 * 
	 * @param operand オペランド
	 */
	public final void addSup(LatexNode operand) {

		// Two superscripts in a row fill the skipped sub slot with "-1". Example: a^x^y gives
		// postSups "1","2" and postSubs "-1", so mmultiscripts writes the pairs none/x and none/y.
		if ("Sup".equals(lastScript)) {
			postSubs.add("-1");
		}
		postSups.add(new StringBuilder(String.valueOf(getChildren().size())).toString());

		getChildren().add(operand);
		lastScript = "Sup";
	}

	/**
	 * 右下添字を追加
	 * 
	 * @param operand
	 *            オペランド
	 */
	public final void addSub(LatexNode operand) {

		// Mirror of addSup: two subscripts in a row fill the skipped sup slot with "-1".
		if ("Sub".equals(lastScript)) {
			postSups.add("-1");
		}
		postSubs.add(new StringBuilder(String.valueOf(getChildren().size())).toString());

		getChildren().add(operand);
		lastScript = "Sub";
	}

	/**
	 * 左上添字を追加
	 * 
	 * @param operand
	 *            オペランド
	 */
	public final void addPreSup(LatexNode operand) {

		preSups.add(new StringBuilder(String.valueOf(getChildren().size())).toString());
		getChildren().add(operand);
	}

	/**
	 * 左下添字を追加
	 * 
	 * @param operand
	 *            オペランド
	 */
	public final void addPreSub(LatexNode operand) {

		preSubs.add(new StringBuilder(String.valueOf(getChildren().size())).toString());
		getChildren().add(operand);
	}

	/**
	 * limitsを設定
	 * 
	 * @param mode
	 *            値
	 */
	public final void setLimitsMode(String mode) {
		limitsMode = mode;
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

		String tag = null;

		// ベースのテキスト
		String name = ((LatexNode) getChildren().get(0)).getText();
		// A base without text is treated as an empty name, so the lim, inf and sup checks below do
		// not match it.
		if (name == null) {
			name = "";
		}
		// ベースの演算子情報
		OperatorSpec spec = OperatorTable.createOperator(BorderStyle.decodeEntity(name));

		// タグの決定
		if (((preSups.size() > 0) ||
				(preSubs.size() > 0)) ||
				(postSups.size() > 1) ||
				(postSubs.size() > 1)) {

			// Pre-scripts, or more than one post script of either kind, need mmultiscripts; this
			// internal tag name selects the <mmultiscripts> branch below.
			tag = "mmultiscript";

		} else {

			if (postSups.size() == 0) {
				// Subscripts only: the operator class decides first, otherwise lim, inf and sup
				// bases or the limits mode put the script under the base. This branch is also
				// taken when no scripts were added, and renderGroup then writes an empty <mrow>.
				tag = chooseTag(spec, "msub", "munder");
				if (tag == null) {
					if ("limits".equals(limitsMode) ||
							"lim".equals(name) ||
							"inf".equals(name) ||
							"sup".equals(name)) {
						
						tag = "munder";
					} else {
						tag = "msub";
					}
				}

			} else if (postSubs.size() == 0) {

				tag = chooseTag(spec, "msup", "mover");
				if (tag == null) {
					// Superscripts only: unlike the subscript case, no base name forces mover;
					// only the limits mode does.
					tag = ("limits".equals(limitsMode)) ? "mover" : "msup";
				}

			} else {

				tag = chooseTag(spec, "msubsup", "munderover");
				if (tag == null) {
					// Both kinds on a base that chooseTag leaves undecided stay as side scripts,
					// even in limits mode.
					tag = "msubsup";
				}
			}
		}

		if ("mmultiscript".equals(tag)) {

			// <mmultiscripts>
			sb.append(indent(indent) + "<mmultiscripts" + getMathAttributes() + ">" + "\n");

			sb.append(((LatexNode) getChildren().get(0)).toXml(indent + 1));

			// postSubs, postSups
			int scriptCount = postSups.size();
			if (scriptCount < postSubs.size()) {
				scriptCount = postSubs.size();
			}
			for (int i = 0; i < scriptCount; i++) {

				if (i < postSubs.size()) {
					renderOperand(postSubs, i, sb, indent + 1);
				} else {
					sb.append(indent(indent + 1) + "<none></none>" + "\n");
				}
				if (i < postSups.size()) {
					renderOperand(postSups, i, sb, indent + 1);
				} else {
					sb.append(indent(indent + 1) + "<none></none>" + "\n");
				}
			}

			// preSubs, preSups
			scriptCount = preSups.size();
			if (scriptCount < preSubs.size()) {
				scriptCount = preSubs.size();
			}
			// The separator is written only when at least one pre pair follows it.
			if (scriptCount > 0) {
				sb.append(indent(indent + 1) + "<mprescripts></mprescripts>" + "\n");
			}
			for (int i = 0; i < scriptCount; i++) {

				if (i < preSubs.size()) {
					renderOperand(preSubs, i, sb, indent + 1);
				} else {
					sb.append(indent(indent + 1) + "<none></none>" + "\n");
				}
				if (i < preSups.size()) {
					renderOperand(preSups, i, sb, indent + 1);
				} else {
					sb.append(indent(indent + 1) + "<none></none>" + "\n");
				}
			}

			// </mmultiscripts>
			sb.append(indent(indent) + "</mmultiscripts>" + "\n");

		} else if ("msup".equals(tag) ||
				"mover".equals(tag)) {

			// <msup> or <mover>
			sb.append(indent(indent) + "<" + tag + getMathAttributes() + ">" + "\n");

			sb.append(((LatexNode) getChildren().get(0)).toXml(indent + 1));
			renderGroup(sb, postSups, indent + 1);

			sb.append(indent(indent) + "</" + tag + ">" + "\n");

		} else if ("msub".equals(tag) ||
				"munder".equals(tag)) {

			// <msub> or <munder>
			sb.append(indent(indent) + "<" + tag + getMathAttributes() + ">" + "\n");

			sb.append(((LatexNode) getChildren().get(0)).toXml(indent + 1));
			renderGroup(sb, postSubs, indent + 1);

			sb.append(indent(indent) + "</" + tag + ">" + "\n");

		} else {

			// <msubsup> or <munderover>
			sb.append(indent(indent) + "<" + tag + getMathAttributes() + ">" + "\n");

			//演算対象⇒ベース
			sb.append(((LatexNode) getChildren().get(0)).toXml(indent + 1));
			//右下添字
			renderGroup(sb, postSubs, indent + 1);
			//右上添字
			renderGroup(sb, postSups, indent + 1);

			sb.append(indent(indent) + "</" + tag + ">" + "\n");
		}

		//XML完成
		return sb.toString();
	}

	/**
	 * 添字の処理
	 * 
	 * @param sb
	 *            要素
	 * @param group
	 *            要素グループ
	 * @param indent
	 *            インデント
	 */
	private void renderGroup(StringBuffer sb, List group, int indent) {

		// A single script is written bare; any other size gets an <mrow> wrapper, including an
		// empty one when the list has no entries.
		if (group.size() == 1) {
			renderOperand(group, 0, sb, indent);
		} else {

			sb.append(indent(indent) + "<mrow>" + "\n");

			// rowノードを生成
			for (int i = 0; i < group.size(); i++) {
				renderOperand(group, i, sb, indent + 1);
			}

			sb.append(indent(indent) + "</mrow>" + "\n");
		}
	}

	private void renderOperand(List group, int i, StringBuffer sb, int indent) {

		String token = (String) group.get(i);
		// Negative indices, including the "-1" padding, stand for an empty slot.
		int childIndex = MathMLParser.parseIntOrDefault(token, -1);

		// 添字なしは<none>
		if (childIndex < 0) {
			sb.append(indent(indent) + "<none></none>" + "\n");
		} else {
			sb.append(((LatexNode) getChildren().get(childIndex)).toXml(indent));
		}
	}

	/**
	 * Returns null when the base spec reports neither isIntegral nor isLargeOp, leaving the choice
	 * to the caller. isIntegral bases go under or over only with "limits", and isLargeOp bases do so
	 * unless "nolimits".
	 */
	private String chooseTag(OperatorSpec base, String scriptTag, String limitsTag) {

		// Example: an integral base with no mode set gets scriptTag, while a large operator with
		// no mode set gets limitsTag.
		if (base.isIntegral()) {
			return ("limits".equals(limitsMode)) ? (limitsTag) : (scriptTag);
		}
		if (base.isLargeOp()) {
			return ("nolimits".equals(limitsMode)) ? (scriptTag) : (limitsTag);
		}
		return null;
	}

}
